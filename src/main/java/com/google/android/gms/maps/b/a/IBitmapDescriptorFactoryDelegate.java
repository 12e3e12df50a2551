/*
 * Declares a Binder interface for creating marker image values of type c: a default marker, a
 * default marker with a hue, or one built from an asset, bitmap, file, path or resource id. Stub
 * is the receiving side. onTransact reads each call's arguments from the incoming Parcel, calls
 * the matching abstract method and writes the result back as a strong binder. Proxy is the calling
 * side. It writes the same arguments in the same order, calls transact with the matching code and
 * hands the binder it reads back to c.a_2.a. Both sides must agree on the descriptor string, the
 * transaction codes and the argument order.
 */
package com.google.android.gms.maps.b.a;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because, through a Proxy, each call crosses a process
 * boundary. A local object returned by asInterface is called directly instead.
 */
public abstract interface IBitmapDescriptorFactoryDelegate
        extends IInterface
{
    public abstract com.google.android.gms.d.c defaultMarker()
            throws RemoteException;

    /**
     * The hue travels as a raw float: the Proxy writes it with writeFloat, and the Stub reads it
     * back with readFloat without checking its range.
     */
    public abstract com.google.android.gms.d.c defaultMarker(float hue)
            throws RemoteException;

    public abstract com.google.android.gms.d.c fromAsset(String assetName)
            throws RemoteException;

    /**
     * A null bitmap is allowed. It is sent as a 0 presence flag, and the implementation then
     * receives null.
     */
    public abstract com.google.android.gms.d.c fromBitmap(Bitmap bitmap)
            throws RemoteException;

    public abstract com.google.android.gms.d.c fromFile(String fileName)
            throws RemoteException;

    public abstract com.google.android.gms.d.c fromPath(String path)
            throws RemoteException;

    public abstract com.google.android.gms.d.c fromResource(int resourceId)
            throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements IBitmapDescriptorFactoryDelegate
    {
        /**
         * A null binder yields null. A binder living in this process yields its own object, so
         * calls skip parcelling. Any other binder is wrapped in a Proxy.
         */
        public static IBitmapDescriptorFactoryDelegate asInterface(IBinder binder)
        {
            IBitmapDescriptorFactoryDelegate iface = null;
            if (binder == null) {
                return iface;
            }

            // This literal must equal DECRIPTOR. Otherwise the local lookup would never match, and
            // in-process callers would also go through a Proxy.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            if ((localInterface != null) && ((localInterface instanceof IBitmapDescriptorFactoryDelegate))) {
                iface = (IBitmapDescriptorFactoryDelegate)localInterface;
            }
            else {
                iface = new Proxy(binder);
            }

            return iface;
        }

        /**
         * The code picks the method to run. Codes not listed fall through to Binder.onTransact,
         * whose answer is returned. Handled codes return true.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            boolean flag = true;
            com.google.android.gms.d.c result = null;

            switch (code)
            {
            default:
                flag = super.onTransact(code, data, reply, flags);
                break;
            case FROM_RESOURCE:
                // This checks the interface token the Proxy wrote first, before any argument is
                // read. A caller using a different descriptor is rejected.
                data.enforceInterface(DECRIPTOR);
                result = fromResource(data.readInt());
                // The no-exception header is written before the result so that the Proxy's
                // readException succeeds and readStrongBinder then reads the right slot.
                reply.writeNoException();
                IBinder resourceBinder = null;
                // A null result is sent as a null binder rather than failing on asBinder.
                if (result != null) {
                    resourceBinder = result.asBinder();
                }
                reply.writeStrongBinder(resourceBinder);
                break;
            case FROM_ASSET:
                data.enforceInterface(DECRIPTOR);
                result = fromAsset(data.readString());
                reply.writeNoException();
                IBinder assetBinder = null;
                if (result != null) {
                    assetBinder = result.asBinder();
                }
                reply.writeStrongBinder(assetBinder);
                break;
            case FROM_FILE:
                data.enforceInterface(DECRIPTOR);
                result = fromFile(data.readString());
                reply.writeNoException();
                IBinder fileBinder = null;
                if (result != null) {
                    fileBinder = result.asBinder();
                }
                reply.writeStrongBinder(fileBinder);
                break;
            case DEFAULT_MARKET:
                data.enforceInterface(DECRIPTOR);
                result = defaultMarker();
                reply.writeNoException();
                IBinder markerBinder = null;
                if (result != null) {
                    markerBinder = result.asBinder();
                }
                reply.writeStrongBinder(markerBinder);
                break;
            case DEFAULT_MARKET_WITH_COLOR:
                data.enforceInterface(DECRIPTOR);
                result = defaultMarker(data.readFloat());
                reply.writeNoException();
                IBinder hueMarkerBinder = null;
                if (result != null) {
                    hueMarkerBinder = result.asBinder();
                }
                reply.writeStrongBinder(hueMarkerBinder);
                break;
            case FROM_BITMAP:
                data.enforceInterface(DECRIPTOR);
                Bitmap argBitmap = null;
                // The Proxy writes a presence flag first: 1 followed by the bitmap, or 0 alone.
                // The Bitmap is only unparcelled when the flag is nonzero.
                if (data.readInt() != 0) {
                    argBitmap = Bitmap.CREATOR.createFromParcel(data);
                }
                result = fromBitmap(argBitmap);
                reply.writeNoException();
                IBinder bitmapBinder = null;
                if (result != null) {
                    bitmapBinder = result.asBinder();
                }
                reply.writeStrongBinder(bitmapBinder);
                break;
            case FROM_PATH:
                data.enforceInterface(DECRIPTOR);
                result = fromPath(data.readString());
                reply.writeNoException();
                IBinder pathBinder = null;
                if (result != null) {
                    pathBinder = result.asBinder();
                }
                reply.writeStrongBinder(pathBinder);
                break;
            // For this code the Stub only writes back DECRIPTOR. No token is enforced and no
            // method is called, and flag stays true.
            case INTERFACE_TOKEN:
                reply.writeString(DECRIPTOR);
            }

            return flag;
        }

        /**
         * Holds only the remote binder. Each method obtains two Parcels, writes the token and
         * arguments, transacts, reads the reply, and recycles both Parcels.
         */
        private static class Proxy
                implements IBitmapDescriptorFactoryDelegate
        {
            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public com.google.android.gms.d.c defaultMarker()
                    throws RemoteException
            {
                com.google.android.gms.d.c result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    // The token must come first, because the Stub's enforceInterface reads it
                    // before any argument.
                    data.writeInterfaceToken(DECRIPTOR);
                    // Flags 0 make this a blocking call that waits for the reply Parcel to be
                    // filled.
                    remote.transact(DEFAULT_MARKET, data, reply, 0);
                    // Rethrows any exception the remote side recorded in the reply. When that
                    // happens, result is never assigned and nothing is returned.
                    reply.readException();
                    // The binder read here is whatever the Stub wrote, possibly null, and is
                    // passed unchanged to c.a_2.a.
                    result = com.google.android.gms.d.c.a_2.a(reply.readStrongBinder());
                } finally
                {
                    // This runs in finally, so both Parcels go back to the pool even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public com.google.android.gms.d.c defaultMarker(float hue)
                    throws RemoteException
            {
                com.google.android.gms.d.c result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DECRIPTOR);
                    data.writeFloat(hue);
                    remote.transact(DEFAULT_MARKET_WITH_COLOR, data, reply, 0);
                    reply.readException();
                    result = com.google.android.gms.d.c.a_2.a(reply.readStrongBinder());
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public com.google.android.gms.d.c fromAsset(String assetName)
                    throws RemoteException
            {
                com.google.android.gms.d.c result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DECRIPTOR);
                    data.writeString(assetName);
                    remote.transact(FROM_ASSET, data, reply, 0);
                    reply.readException();
                    result = com.google.android.gms.d.c.a_2.a(reply.readStrongBinder());
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public com.google.android.gms.d.c fromBitmap(Bitmap bitmap)
                    throws RemoteException
            {
                com.google.android.gms.d.c result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DECRIPTOR);
                    // These presence-flag values must match the Stub's readInt check: 1 means a
                    // bitmap follows, and 0 means the argument is null.
                    if (bitmap != null)
                    {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    remote.transact(FROM_BITMAP, data, reply, 0);
                    reply.readException();
                    result = com.google.android.gms.d.c.a_2.a(reply.readStrongBinder());
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public com.google.android.gms.d.c fromFile(String fileName)
                    throws RemoteException
            {
                com.google.android.gms.d.c result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DECRIPTOR);
                    data.writeString(fileName);
                    remote.transact(FROM_FILE, data, reply, 0);
                    reply.readException();
                    result = com.google.android.gms.d.c.a_2.a(reply.readStrongBinder());
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public com.google.android.gms.d.c fromPath(String path)
                    throws RemoteException
            {
                com.google.android.gms.d.c result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DECRIPTOR);
                    data.writeString(path);
                    remote.transact(FROM_PATH, data, reply, 0);
                    reply.readException();
                    result = com.google.android.gms.d.c.a_2.a(reply.readStrongBinder());
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public com.google.android.gms.d.c fromResource(int resourceId)
                    throws RemoteException
            {
                com.google.android.gms.d.c result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DECRIPTOR);
                    data.writeInt(resourceId);
                    remote.transact(FROM_RESOURCE, data, reply, 0);
                    reply.readException();
                    result = com.google.android.gms.d.c.a_2.a(reply.readStrongBinder());
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        /**
         * This string is the wire identity of the interface. The Stub, the Proxy and the remote
         * peer must all use exactly this value.
         */
        private static final String DECRIPTOR = "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate";
        /**
         * These codes form the wire contract with the other process. For example, fromResource
         * sends code 1, and the Stub dispatches code 1 to fromResource. Renumbering any code on
         * only one side would call the wrong method.
         */
        static final int DEFAULT_MARKET = 4;
        static final int DEFAULT_MARKET_WITH_COLOR = 5;
        static final int FROM_ASSET = 2;
        static final int FROM_BITMAP = 6;
        static final int FROM_FILE = 3;
        static final int FROM_PATH = 7;
        static final int FROM_RESOURCE = 1;
        static final int INTERFACE_TOKEN = 1598968902;

    }
}
