/*
 * Defines a binder interface carrying one event, a contact's composing flag, across processes.
 * Stub.asInterface returns the local implementation when the binder is in this process and
 * otherwise a Proxy; the Proxy writes the call into a Parcel and transacts it, and Stub.onTransact
 * reads it back and calls handleIsComposingEvent. Both ends must write and read the descriptor,
 * the contact string and the flag int in the same order.
 */
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Composing status listener
 *
 */
public interface IComposingStatusEventListener extends IInterface {
	
	/**
	 * Handle new composing status
	 * 
	 * @param contact
	 *            Contact
	 * @param status
	 *            Is composing status
	 */
	public void handleIsComposingEvent(String contact, boolean status) throws RemoteException;

	/**
	 * An abstract class for incoming Binder objects.
	 * 
	 */
	public static abstract class Stub extends Binder implements
			IComposingStatusEventListener {
		private static final String DESCRIPTOR = "com.huawei.rcs.message.IComposingStatusEventListener";
		
		/**
		 * The single call code; Proxy and Stub must agree on it.
		 */
		static final int TRANSACTION_handleIsComposingEvent = (Binder.FIRST_CALL_TRANSACTION);

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IComposingStatusEventListener
		 * interface, generating a proxy if needed.
		 */
		public static IComposingStatusEventListener asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			// A same-process binder answers queryLocalInterface with the Stub itself, so calls
			// skip parcelling.
			if (((iin != null) && (iin instanceof IComposingStatusEventListener))) {
				return ((IComposingStatusEventListener) iin);
			}
			return new IComposingStatusEventListener.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the framework's interface query with the descriptor.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_handleIsComposingEvent: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				boolean _arg1;
				// The flag travels as an int: any nonzero value reads as true.
				_arg1 = (0 != data.readInt());
				this.handleIsComposingEvent(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IComposingStatusEventListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void handleIsComposingEvent(String contact, boolean status)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(contact);
					_data.writeInt(((status) ? (1) : (0)));
					// Flag 0 makes the call synchronous; readException rethrows any exception the
					// remote side reported, and the finally block recycles both parcels even if
					// transact throws.
					mRemote.transact(Stub.TRANSACTION_handleIsComposingEvent,
							_data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
