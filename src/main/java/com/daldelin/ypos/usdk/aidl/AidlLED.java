/*
 * Defines a Binder interface with one call, enableLedIndex, which switches an LED identified by
 * index and returns a boolean result. Stub is the receiving side: it reads the arguments from the
 * Parcel, calls the implementation and writes the result back. Proxy is the calling side: it
 * writes the arguments in the same order, runs the transaction and reads the reply. asInterface
 * chooses between the two, returning the local object when caller and service share a process and
 * a Proxy otherwise.
 */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlLED extends IInterface
{
    public static abstract class Stub extends Binder implements AidlLED
    {
        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlLED";
        /**
         * The transaction code that both sides use to identify this call.
         */
        static final int TRANSACTION_enableLedIndex = IBinder.FIRST_CALL_TRANSACTION + 0;
        
        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process finds it.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Returns null for a null binder, the object itself when it is local, and otherwise a
         * Proxy that marshals calls across processes.
         */
        public static AidlLED asInterface(IBinder binder)
        {
            if (binder == null)
            {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AidlLED)))
            {
                return (AidlLED) iin;
            }
            return new Proxy(binder);
        }
        
        @Override
        public IBinder asBinder()
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers descriptor queries with this interface's name.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_enableLedIndex:
                {
                    // Checks the interface token that the Proxy writes first; a mismatch stops the
                    // call before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int ledIndex    = data.readInt();
                    // Booleans travel as ints, and any nonzero value reads as true; for example,
                    // the Proxy writes 1 for true and 0 for false.
                    boolean enble  = data.readInt() != 0;
                    boolean result = enableLedIndex(ledIndex, enble);
                    // The no-exception marker is written before the result, matching the Proxy's
                    // readException followed by readInt.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        
        private static class Proxy implements AidlLED
        {
            private IBinder mRemote;
            
            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }
            
            @Override
            public IBinder asBinder()
            {
                return this.mRemote;
            }
            
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            
            @Override
            public boolean enableLedIndex(int led, boolean enble) throws RemoteException
            {
                // The Parcels come from a pool and are recycled in finally even if transact or
                // readException throws.
                Parcel _data  = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(led);
                    _data.writeInt(((enble) ? 1 : 0));
                    // A flags value of 0 makes this a two-way call that blocks until the reply
                    // arrives.
                    this.mRemote.transact(Stub.TRANSACTION_enableLedIndex, _data, _reply, 0);
                    _reply.readException();
                    _result = (_reply.readInt() != 0);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
    
    boolean enableLedIndex(int led, boolean enble) throws RemoteException;
}
