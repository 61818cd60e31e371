package com.daldelin.ypos.usdk;

import android.app.Activity;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends Activity {

	/**
	 * Shows the title over a grid of `columns` columns, one cell for each name with its icon; align
	 * is "left", "center" or "right". An activity that is an OnItemClickListener gets the clicks.
	 */
	protected void showSubMenuViews(String title, String[] names, int[] icons, int columns, String align) {
		// Each call replaces the whole content view, so views from an earlier menu are gone.
		setContentView(R.layout.sub_menu);

		TextView titleView = findViewById(R.id.sub_menu_title);
		titleView.setText(title);
		// Any other align, null included, gives left.
		if ("center".equals(align)) {
			titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if ("right".equals(align)) {
			titleView.setGravity(Gravity.RIGHT);
		} else {
			titleView.setGravity(Gravity.LEFT);
		}

		List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
		// Names and icons pair by index. Icons must be at least as long as names, or icons[i]
		// throws; extra icons are ignored.
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> cell = new HashMap<String, Object>();
			cell.put("icon", icons[i]);
			cell.put("name", names[i]);
			cells.add(cell);
		}
		GridView grid = findViewById(R.id.sub_menu_grid);
		grid.setNumColumns(columns);
		// The from and to arrays pair by position: "icon" goes to sub_menu_icon and "name" to
		// sub_menu_name. The keys must match the cell keys above.
		grid.setAdapter(new SimpleAdapter(this, cells, R.layout.sub_menu_item,
				new String[] { "icon", "name" },
				new int[] { R.id.sub_menu_icon, R.id.sub_menu_name }));
		if (this instanceof AdapterView.OnItemClickListener) {
			grid.setOnItemClickListener((AdapterView.OnItemClickListener) this);
		}
	}
}
