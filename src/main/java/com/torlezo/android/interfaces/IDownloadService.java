/*
 * Defines a Binder contract for a download service and the code that carries each call across
 * processes. A client turns an IBinder into an IDownloadService through Stub.asInterface. When
 * caller and service share a process it gets the local Stub back; otherwise the binder is wrapped
 * in a Proxy. Each Proxy method writes the interface token and its arguments into a Parcel, sends
 * them under a fixed transaction code, and reads an exception header and then the result from the
 * reply. Stub.onTransact decodes the same code and arguments in the same order, calls the
 * service's own implementation, and writes the header and result back. _Parcel adds a presence
 * flag for nullable Parcelable values, and Default is an implementation whose methods do no work.
 */
package com.torlezo.android.interfaces;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Map;

/**
 * 
 * IDownloadService provides ability to download items.
 * <p>
 * Notes:
 * <p>
 * <ul>
 * <li> {@link #startDownload} starts download item from a URL.
 * <li> {@link #silentFileDownload} starts download file silently from a URL.
 * <li> {@link #showProgressOnConsole} allows the download progress to be shown. 
 * <li> {@link #cancelDownload} cancels a download.
 * <li> {@link #setDownloadStateObserver} sets download state observer for your download id.
 * <li> {@link #setTitle} sets title of your download.
 * <li> {@link #getDownloadState} provides download state of your download.
 * <li> {@link #getDownloadFilename} returns file name of your download.
 * <li> {@link #getDownloadIdByTitle} returns your download id by title.
 * <li> {@link #getUriForDownloadedFile} returns Uri for downloaded file.
 * <li> {@link #removeFile} deletes file by file path.
 * </ul>
 */

public interface IDownloadService extends IInterface{
    /**
     * The service's answer crosses the binder as an int and is turned back into true for any
     * nonzero value.
     */
    public boolean interrogateService() throws RemoteException;

    /**
     * Sent as eleven values in parameter order: four strings, addCompletedDownload as 1 or 0,
     * showInUI, the header map, allowRoaming as 1 or 0, then three strings. Stub.onTransact reads
     * them back in that same order, so adding or reordering a parameter means changing both sides
     * together.
     */
    public long startDownload(String uri, String title, String description,
            String destination, boolean addCompletedDownload, int showInUI,
            Map downloadHeaders, boolean allowRoaming, String uAgent,
            String cookieValue, String referer)
            throws RemoteException;
    
    /**
     * Returns the long the service writes into the reply; the three strings travel in parameter
     * order.
     */
    public long silentFileDownload(String fileURL, String downloadFolderPath, String localFilePath) throws RemoteException;

    public void showProgressOnConsole(long downloadID) throws RemoteException;

    /**
     * The boolean result crosses the binder as an int, 1 for true and 0 for false, and is rebuilt
     * by comparing with zero.
     */
    public boolean cancelDownload( long downloadID ) throws RemoteException;

    public void setDownloadStateObserver( long downloadID ) throws RemoteException;

    public int setTitle( long downloadID , String title ) throws RemoteException;

    /**
     * The state is the int the service writes into the reply, passed through to the caller without
     * any checking.
     */
    public int getDownloadState(long downloadID) throws RemoteException;

    public String getDownloadFilename(long downloadID) throws RemoteException;

    public long getDownloadIdByTitle( String title ) throws RemoteException;
    
    public long getDownloadIdByTitleAndDestination(String name, int destinationType) throws RemoteException;
    
    /**
     * Void calls like this one still block until the service replies, because the Proxy sends
     * every call with flags 0.
     */
    public void removeDownloadsByTitleAndDestination(String name, int destinationType) throws RemoteException;

    public void removeDownloadsByTitle( String title ) throws RemoteException;
    
    /**
     * The Uri may be null: it travels through _Parcel with a leading presence flag, so a null
     * result arrives as null.
     */
    public Uri getUriForDownloadedFile( long downloadId ) throws RemoteException;
    
    public void removeFile( String fullFilePath ) throws RemoteException;

    /**
     * Every Proxy call writes this as its interface token, and Stub.onTransact checks it; the Stub
     * also uses it as the key under which it attaches itself. Client and service must agree on
     * this exact string, or enforceInterface throws instead of running the call.
     */
    public static final String DESCRIPTOR = "com.torlezo.android.interfaces.IDownloadService";

    /**
     * Service-side base. A concrete service extends Stub and implements the IDownloadService
     * methods. The Binder framework delivers incoming calls to onTransact, which unpacks the
     * arguments and calls those methods on this same object.
     */
    public static abstract class Stub extends Binder implements IDownloadService{

        /**
         * Each code is FIRST_CALL_TRANSACTION plus an offset, and the code alone ties a Proxy call
         * to its onTransact case, so both processes must use the same numbers. The offsets do not
         * follow the declaration order (cancelDownload is 3, showProgressOnConsole is 4), so look
         * up a code here rather than counting methods.
         */
        static final int TRANSACTION_interrogateService                = (IBinder.FIRST_CALL_TRANSACTION + 0);
        
        static final int TRANSACTION_startDownload                     = (IBinder.FIRST_CALL_TRANSACTION + 1);
        
        static final int TRANSACTION_silentFileDownload                     = (IBinder.FIRST_CALL_TRANSACTION + 2);
        
        static final int TRANSACTION_cancelDownload                     = (IBinder.FIRST_CALL_TRANSACTION + 3);
        
        static final int TRANSACTION_showProgressOnConsole             = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_setDownloadStateObserver          = (IBinder.FIRST_CALL_TRANSACTION + 5);
        
        static final int TRANSACTION_setTitle                          = (IBinder.FIRST_CALL_TRANSACTION + 6);
        
        static final int TRANSACTION_getDownloadState                  = (IBinder.FIRST_CALL_TRANSACTION + 7);
        
        static final int TRANSACTION_getDownloadFilename               = (IBinder.FIRST_CALL_TRANSACTION + 8);
        
        static final int TRANSACTION_getDownloadIdByTitle              = (IBinder.FIRST_CALL_TRANSACTION + 9);
        
        static final int TRANSACTION_getDownloadIdByTitleAndDestination = (IBinder.FIRST_CALL_TRANSACTION + 10);
        
        static final int TRANSACTION_getUriForDownloadedFile           = (IBinder.FIRST_CALL_TRANSACTION + 11);

        static final int TRANSACTION_removeFile                        = (IBinder.FIRST_CALL_TRANSACTION + 12);

        static final int TRANSACTION_removeDownloadsByTitle            = (IBinder.FIRST_CALL_TRANSACTION + 13);

        static final int TRANSACTION_removeDownloadsByTitleAndDestination = (IBinder.FIRST_CALL_TRANSACTION + 14);
        

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it when the caller is in the same process.
         */
        public Stub(){
            this.attachInterface(this, IDownloadService.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder belongs to this process, it returns the
         * local object itself, so calls skip marshalling. Otherwise it returns a Proxy that
         * marshals each call, and a new Proxy is built on every call for a remote binder.
         */
        public static IDownloadService asInterface( IBinder obj ){
            if(obj == null){
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IDownloadService.DESCRIPTOR);
            // The instanceof check covers an object attached under this descriptor that is not an
            // IDownloadService; in that case a Proxy is used instead.
            if( ( iin != null ) && ( iin instanceof IDownloadService ) ){
                return (IDownloadService)iin;
            }
            return new Proxy(obj);
        }

        /**
         * A Stub is its own Binder, so the object itself is what gets handed to other processes.
         */
        @Override
        public IBinder asBinder(){
            return this;
        }

        /**
         * Each case reads its arguments in the exact order the matching Proxy wrote them and calls
         * the implementation. It then writes the no-exception header, then the result, and returns
         * true to mark the code as handled. Exceptions thrown by the implementation are not caught
         * here and propagate out of onTransact.
         */
        @Override
        public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException{
            // Only the application call range carries an interface token. System codes such as
            // INTERFACE_TRANSACTION arrive without one, so checking them would misread the parcel.
            if(code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION){
                data.enforceInterface(IDownloadService.DESCRIPTOR);
            }

            switch( code ){
                // Answers a descriptor query with the bare string and no exception header in front
                // of it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(IDownloadService.DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_interrogateService: {
                    boolean status = interrogateService();
                    reply.writeNoException();
                    // Booleans are sent as 1 or 0; the Proxy turns any nonzero int back into true.
                    reply.writeInt( status != false ? 1 : 0 );
                    return true;
                }
                case TRANSACTION_startDownload: {
                    // Java evaluates arguments left to right, so the reads happen in parameter
                    // order and match the Proxy's writes. The header map is rebuilt with the class
                    // loader of the concrete service class, which readHashMap uses for any value
                    // that is not a basic parcel type.
                    long downloadIds = startDownload( data.readString(), data.readString(), data.readString(), data.readString(), data.readInt() != 0, data.readInt(), data.readHashMap(getClass().getClassLoader()), data.readInt() != 0,
                        data.readString(), data.readString(), data.readString() );
                    reply.writeNoException();
                    reply.writeLong(downloadIds);
                    return true;
                }
                case TRANSACTION_silentFileDownload: {
                    long downloadIds = silentFileDownload( data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeLong(downloadIds);
                    return true;
                }
                case TRANSACTION_showProgressOnConsole: {
                    // Void calls still write the no-exception header, so the Proxy's readException
                    // has something to read.
                    showProgressOnConsole( data.readLong() );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelDownload: {
                    boolean status = cancelDownload( data.readLong() );
                    reply.writeNoException();
                    reply.writeInt( status != false ? 1 : 0 );
                    return true;
                }
                case TRANSACTION_setDownloadStateObserver: {
                    setDownloadStateObserver( data.readLong() );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTitle: {
                    int status = setTitle( data.readLong(), data.readString() );
                    reply.writeNoException();
                    reply.writeInt( status );
                    return true;

                }
                case TRANSACTION_getDownloadState: {
                    int state = getDownloadState( data.readLong() );
                    reply.writeNoException();
                    reply.writeInt( state );
                    return true;
                }
                case TRANSACTION_getDownloadFilename: {
                    String fileName = getDownloadFilename( data.readLong() );
                    reply.writeNoException();
                    reply.writeString( fileName );
                    return true;
                }
                case TRANSACTION_getDownloadIdByTitle: {

                    long downloadIds = getDownloadIdByTitle( data.readString() );
                    reply.writeNoException();
                    reply.writeLong(downloadIds);
                    return true;
                }
                case TRANSACTION_getDownloadIdByTitleAndDestination: {
                    // Reads the string before the int, mirroring the write order in the Proxy.
                    long downloadIds = getDownloadIdByTitleAndDestination( data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeLong(downloadIds);
                    return true;
                }
                case TRANSACTION_getUriForDownloadedFile: {
                    Uri uri = getUriForDownloadedFile( data.readLong() );
                    reply.writeNoException();
                    // Wraps the possibly null Uri with a presence flag;
                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value while it is
                    // written.
                    _Parcel.writeTypedObject(reply, uri, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_removeFile: {
                    removeFile(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeDownloadsByTitle: {
                    removeDownloadsByTitle(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeDownloadsByTitleAndDestination: {
                    removeDownloadsByTitleAndDestination(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }

            // Codes not handled above, including unknown ones, fall through to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that turns each method call into one synchronous transaction
         * on the remote binder. It keeps no state besides that binder.
         */
        private static class Proxy implements IDownloadService{
            /**
             * The binder of the service process; it is set once in the constructor, and every call
             * is sent through it.
             */
            private IBinder mRemote;

            Proxy(IBinder binder){
                mRemote = binder;
            }

            @Override
            public IBinder asBinder(){
                // Returns the remote binder, not this Proxy, so passing the interface on hands
                // over the service's binder.
                return mRemote;
            }

            /**
             * Not part of IDownloadService; returns the same DESCRIPTOR that the calls write as
             * their token.
             */
            public String getInterfaceDescriptor(){
                return IDownloadService.DESCRIPTOR;
            }        

            /**
             * Every Proxy method follows this pattern. It obtains two parcels, writes the token
             * and then the arguments, and transacts. It then rethrows any server exception, reads
             * the result, and recycles both parcels in finally.
             */
            @Override
            public boolean interrogateService() throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    // Must come first, because onTransact's enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    // Flags 0 makes the call synchronous, so the reply is filled in by the time
                    // transact returns.
                    mRemote.transact(TRANSACTION_interrogateService, _data, _reply, 0);
                    // Rethrows an exception reported by the service instead of reading it as a
                    // result. With a no-exception header it simply moves past the header.
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                }
                finally{
                    // Recycled on every path, including when transact or readException throws. The
                    // parcels go back to a shared pool and must not be touched afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long  startDownload( String uri, String title, String description, String destination, boolean addCompletedDownload, int showInUI,
                    Map downloadHeaders, boolean allowRoaming, String uAgent,
                    String cookieValue, String referer 
                    )
                    throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    _data.writeString(uri);
                    _data.writeString(title);
                    _data.writeString(description);
                    _data.writeString(destination);
                    // Sent as 1 or 0 because onTransact reads these with readInt() != 0.
                    _data.writeInt( addCompletedDownload != false ? 1 : 0 );
                    _data.writeInt(showInUI);
                    // writeMap pairs with the readHashMap in onTransact, so keys and values must
                    // be types a Parcel can write.
                    _data.writeMap(downloadHeaders);
                    _data.writeInt( allowRoaming != false ? 1 : 0 );
                    _data.writeString(uAgent);
                    _data.writeString(cookieValue);
                    _data.writeString(referer);
                    mRemote.transact(TRANSACTION_startDownload, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                }
                finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            /**
             * Same shape as startDownload with only three strings, which the Stub reads back as
             * exactly three strings in this order.
             */
            @Override
            public long  silentFileDownload( String fileURL, String downloadFolderPath, String localFilePath)
                    throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    _data.writeString(fileURL);
                    _data.writeString(downloadFolderPath);
                    _data.writeString(localFilePath);
                    mRemote.transact(TRANSACTION_silentFileDownload, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                }
                finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * No result is read, but the call still waits for the reply and rethrows any exception
             * the service reported.
             */
            @Override
            public void showProgressOnConsole( long downloadID ) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    _data.writeLong(downloadID);
                    mRemote.transact(TRANSACTION_showProgressOnConsole, _data, _reply, 0);
                    _reply.readException();
                }
                finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public boolean cancelDownload( long downloadID ) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    _data.writeLong(downloadID);
                    mRemote.transact(TRANSACTION_cancelDownload, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 the Stub writes.
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                }
                finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDownloadStateObserver( long downloadID ) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    _data.writeLong(downloadID);
                    mRemote.transact(TRANSACTION_setDownloadStateObserver, _data, _reply, 0);
                    _reply.readException();
                }
                finally{
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The title travels after the id, matching the readLong then readString order in
             * onTransact.
             */
            @Override
            public int setTitle( long downloadID, String title ) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    _data.writeLong(downloadID);
                    _data.writeString(title);
                    mRemote.transact(TRANSACTION_setTitle, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                }
                finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getDownloadState(long downloadID) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    _data.writeLong(downloadID);
                    mRemote.transact(TRANSACTION_getDownloadState, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                }
                finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getDownloadFilename(long downloadID) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    _data.writeLong(downloadID);
                    mRemote.transact(TRANSACTION_getDownloadFilename, _data, _reply, 0);
                    _reply.readException();
                    // A null filename on the service side comes back as null, since writeString
                    // and readString both carry null.
                    String _result = _reply.readString();
                    return _result;
                }
                finally{
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public long getDownloadIdByTitle( String title ) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    _data.writeString(title);
                    mRemote.transact(TRANSACTION_getDownloadIdByTitle, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                }
                finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public long getDownloadIdByTitleAndDestination(String name, int destinationType) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    _data.writeString(name);
                    // The name is written before destinationType, the same order in which
                    // onTransact reads them.
                    _data.writeInt(destinationType);
                    mRemote.transact(TRANSACTION_getDownloadIdByTitleAndDestination, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                }
                finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Uri getUriForDownloadedFile( long downloadId ) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try{
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    _data.writeLong(downloadId);
                    mRemote.transact(TRANSACTION_getUriForDownloadedFile, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag first, and a flag of 0 gives null without calling
                    // Uri.CREATOR. For a null Uri, the reply holds the exception header followed
                    // by just 0.
                    Uri _result = _Parcel.readTypedObject(_reply, Uri.CREATOR);
                    return _result;
                }
                finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeFile(String fullFilePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                
                try{
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    _data.writeString(fullFilePath);
                    mRemote.transact(TRANSACTION_removeFile, _data, _reply, 0);
                    _reply.readException();
                }
                finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeDownloadsByTitle(String title) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                
                try{
                    _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                    _data.writeString(title);
                    mRemote.transact(TRANSACTION_removeDownloadsByTitle, _data, _reply, 0);
                    _reply.readException();
                }
                finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends name then destinationType under code FIRST_CALL_TRANSACTION + 14 and reads
             * back only the exception header.
             */
            @Override
            public void removeDownloadsByTitleAndDestination(String name, int destinationType) throws RemoteException {
                {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    
                    try{
                        _data.writeInterfaceToken(IDownloadService.DESCRIPTOR);
                        _data.writeString(name);
                        _data.writeInt(destinationType);
                        mRemote.transact(TRANSACTION_removeDownloadsByTitleAndDestination, _data, _reply, 0);
                        _reply.readException();
                    }
                    finally{
                        _reply.recycle();
                        _data.recycle();
                    }
                }
            }

        }

    }

    /**
     * Helpers that encode a nullable Parcelable as an int flag: 1 followed by the object, or 0
     * alone. The write and read sides must be used as a pair on the same value.
     */
    public static class _Parcel {

        /**
         * Example: a Uri writes 1 and then its own fields, while null writes just 0.
         * parcelableFlags is passed straight to writeToParcel.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
        /**
         * Any nonzero flag means an object follows, and the creator builds it from the parcel's
         * current position. A flag of 0 yields null and consumes nothing more.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
    }

    /**
     * An implementation that does no work. Value methods return 0, false or null, void methods
     * return at once, and asBinder returns null, so there is no binder behind it to send to
     * another process.
     */
    public class Default implements IDownloadService {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public int setTitle(long downloadID, String title) throws RemoteException {
			return 0;
		}

		@Override
		public Uri getUriForDownloadedFile(long downloadId)
				throws RemoteException {
			return null;
		}

		@Override
		public int getDownloadState(long downloadId) throws RemoteException {
			return 0;
		}

		@Override
		public String getDownloadFilename(long downloadId)
				throws RemoteException {
			return null;
		}

		@Override
		public long getDownloadIdByTitle(String title) throws RemoteException {
			return 0;
		}

		@Override
		public long getDownloadIdByTitleAndDestination(String name,
				int destinationType) throws RemoteException {
			return 0;
		}

		@Override
		public void showProgressOnConsole(long downloadID)
				throws RemoteException {			
		}

		@Override
		public void setDownloadStateObserver(long downloadID)
				throws RemoteException {
		}

		@Override
		public void removeFile(String fullFilePath) throws RemoteException {
			
		}

		@Override
		public void removeDownloadsByTitleAndDestination(String name,
				int destinationType) throws RemoteException {
			
		}

		@Override
		public void removeDownloadsByTitle(String title) throws RemoteException {
		}

		@Override
		public boolean cancelDownload(long downloadID) throws RemoteException {
			return false;
		}

		@Override
		public long startDownload(String uri, String title, String description,
				String destination, boolean addCompletedDownload, int showInUI,
				Map downloadHeaders, boolean allowRoaming, String uAgent,
				String cookieValue, String referer) throws RemoteException {
			return 0;
		}

		@Override
		public boolean interrogateService() throws RemoteException {
			return false;
		}

		@Override
		public long silentFileDownload(String fileURL,
				String downloadFolderPath, String localFilePath)
				throws RemoteException {
			return 0;
		}
    }
}
