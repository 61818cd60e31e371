parcelable android.graphics.Bitmap;
parcelable android.content.Intent;
