/*
 * Defines a Binder interface through which a client registers and unregisters
 * OnAuditsIssueListener callbacks, within one process or across processes. Stub is the receiving
 * side: a service subclasses it, and onTransact unpacks each incoming call by transaction code and
 * calls the matching method. Proxy is the calling side: it writes the interface token and the
 * listener's binder into a Parcel, sends it with transact and rethrows any exception the remote
 * side wrote back. asInterface chooses between the two, so callers use the same methods whether
 * the service is local or remote.
 */
package com.welrevel.znitproject;

public interface IAuditsIssuedManager extends android.os.IInterface
{
    public static abstract class Stub extends android.os.Binder implements IAuditsIssuedManager
    {
        private static final String DESCRIPTOR = "com.welrevel.znitproject.IAuditsIssuedManager";
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAuditsIssuedManager asInterface(android.os.IBinder obj)
        {
            // A null binder gives null. A binder from the same process that already implements the
            // interface is returned directly, so calls skip parceling; any other binder is wrapped
            // in a Proxy.
            if ((obj == null))
            {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAuditsIssuedManager)))
            {
                return ((IAuditsIssuedManager) iin);
            }
            return new IAuditsIssuedManager.Stub.Proxy(obj);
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
                case TRANSACTION_addOnAuditsIssueListener:
                {
                    // enforceInterface checks that the caller wrote DESCRIPTOR as the interface
                    // token, as Proxy does first, and throws SecurityException otherwise.
                    data.enforceInterface(DESCRIPTOR);
                    OnAuditsIssueListener _arg0;
                    // A null listener sent by Proxy arrives as a null binder, and asInterface
                    // turns it back into null, so the implementation receives null.
                    _arg0 = OnAuditsIssueListener.Stub.asInterface(data.readStrongBinder());
                    this.addOnAuditsIssueListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeOnAuditsIssueListener:
                {
                    data.enforceInterface(DESCRIPTOR);
                    OnAuditsIssueListener _arg0;
                    _arg0 = OnAuditsIssueListener.Stub.asInterface(data.readStrongBinder());
                    this.removeOnAuditsIssueListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above, for example FIRST_CALL_TRANSACTION + 2, fall through to
            // Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAuditsIssuedManager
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
            public void addOnAuditsIssueListener(OnAuditsIssueListener listener) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Flags 0 make this a synchronous call that blocks until the remote method
                    // returns; readException then rethrows any exception the remote side reported.
                    mRemote.transact(Stub.TRANSACTION_addOnAuditsIssueListener, _data, _reply, 0);
                    _reply.readException();
                } finally
                {
                    // Both parcels come from a pool and are returned to it in finally, even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeOnAuditsIssueListener(OnAuditsIssueListener listener) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_removeOnAuditsIssueListener, _data, _reply, 0);
                    _reply.readException();
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION and must stay the same on both sides,
         * since Proxy sends them and onTransact switches on them.
         */
        static final int TRANSACTION_addOnAuditsIssueListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_removeOnAuditsIssueListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    void addOnAuditsIssueListener(OnAuditsIssueListener listener) throws android.os.RemoteException;

    void removeOnAuditsIssueListener(OnAuditsIssueListener listener) throws android.os.RemoteException;

}
