/*
 * Declares a Binder interface that fetches one map tile, of type u, for a given x, y and zoom.
 * Stub receives the three ints, calls getTile and answers with a presence flag followed by the
 * parcelled tile. Proxy writes the same three ints, transacts with code 1 and turns the flag back
 * into either a value from u.a.a or null.
 */
package com.google.android.gms.maps.b.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.b.u;

public abstract interface ITileProviderDelegate
        extends IInterface
{
    public abstract u getTile(int x, int y, int zoom)
            throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements ITileProviderDelegate
    {
        /**
         * A null binder gives null, and a binder in this process gives its own object. Anything
         * else is wrapped in a Proxy.
         */
        public static ITileProviderDelegate asInterface(IBinder binder)
        {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
            if ((localInterface != null) && (localInterface instanceof ITileProviderDelegate)) {
                return (ITileProviderDelegate)localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
            default:
                return super.onTransact(code, data, reply, flags);
            // This code only returns the descriptor string. It calls no method and checks no
            // token.
            case 1598968902:
                reply.writeString("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
                return true;
            case 1:
                data.enforceInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
                // Java evaluates arguments left to right, so the three reads take x, y and zoom in
                // the order the Proxy wrote them.
                u tile = getTile(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                // A null tile is sent as a single 0 int. Otherwise a 1 is written, followed by the
                // tile's own parcel form.
                if (tile != null)
                {
                    reply.writeInt(1);
                    tile.writeToParcel(reply, 1);
                    return true;
                }
                reply.writeInt(0);
                return true;
            }
        }

        private static class Proxy
                implements ITileProviderDelegate
        {
            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return this.remote;
            }

            @Override
            public u getTile(int x, int y, int zoom)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
                    data.writeInt(x);
                    data.writeInt(y);
                    data.writeInt(zoom);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    // A zero flag returns null without touching u.a.a. A nonzero flag hands the
                    // rest of the reply to u.a.a.
                    return reply.readInt() != 0 ? u.a.a(reply) : null;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
