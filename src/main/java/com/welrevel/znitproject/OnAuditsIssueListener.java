/*
 * Defines the Binder callback through which a listener receives a change carrying a flag, a result
 * code string and a task id, with the same Stub and Proxy split as IAuditsIssuedManager. Proxy
 * writes the three arguments into a Parcel in order and sends them. Stub.onTransact reads them
 * back in that order and calls onAuditsIssueChange on the implementation.
 */
package com.welrevel.znitproject;

public interface OnAuditsIssueListener extends  android.os.IInterface
{
    public static abstract class Stub extends android.os.Binder implements OnAuditsIssueListener
    {
        private static final String DESCRIPTOR = "com.welrevel.znitproject.OnAuditsIssueListener";
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OnAuditsIssueListener asInterface(android.os.IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof OnAuditsIssueListener)))
            {
                return ((OnAuditsIssueListener) iin);
            }
            return new OnAuditsIssueListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAuditsIssueChange:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // The flag travels as an int: Proxy writes 1 for true and 0 for false, and any
                    // non-zero value reads back as true.
                    _arg0 = (0 != data.readInt());
                    java.lang.String _arg1;
                    // The reads must keep the write order in Proxy (flag, resultCode, taskID);
                    // reading them in another order would mix up the values.
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.onAuditsIssueChange(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements OnAuditsIssueListener
        {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onAuditsIssueChange(boolean type, String resultCode, int taskID) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((type) ? (1) : (0)));
                    _data.writeString(resultCode);
                    _data.writeInt(taskID);
                    // Flags 0 make the call wait for the listener's method to return, and
                    // readException below rethrows anything it reported.
                    mRemote.transact(Stub.TRANSACTION_onAuditsIssueChange, _data, _reply, 0);
                    _reply.readException();
                } finally
                {
                    // Both pooled parcels are returned in finally, whether or not transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onAuditsIssueChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    void onAuditsIssueChange(boolean type, String resultCode, int taskID) throws android.os.RemoteException;

}
