/*
 * Scans the attached USB devices and builds a provider for the first vendor/product id pair it
 * recognizes, giving it the manager and device, setting the shared static VZniBio.DEVICETYPE, then
 * calling toPrepare. Returns null when no device matches.
 */
package com.talretra.androidc100.veincontrol;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Iterator;

public class VChoiceDeviceUtil {

	public VProviderBase getDeviceProvice(Context context) {
		VProviderBase vzniProvider = null;

		UsbManager mUsbManager = (UsbManager) context
				.getSystemService(Context.USB_SERVICE);

		HashMap<String, UsbDevice> devicelist = mUsbManager.getDeviceList();
		// An absent or empty device list returns null straight away, so callers must handle a null
		// provider.
		if (devicelist == null || devicelist.size() == 0) {
			return vzniProvider;

		}
		 Iterator<UsbDevice> iterator = devicelist.values().iterator();
		 // The loop does not stop at a match, so a later matching device replaces the provider
		 // chosen earlier.
		 while(iterator.hasNext()){
			UsbDevice usbdevice = iterator.next();
			//H1C 
			if (usbdevice.getVendorId() == 11756
					&& usbdevice.getProductId() == 1) {
				// Both ids must match to select this branch, as the tests use &&.
				System.out.println(" ===================================H1C ");
				vzniProvider = new VZniCProvider();
				vzniProvider.setmUsbManager(mUsbManager);
				vzniProvider.setmUsbDevice(usbdevice);
				VZniBio.DEVICETYPE = 2;
				vzniProvider.toPrepare();
			}
			//H1 + H1C 
			else if (usbdevice.getVendorId() == 1188
					&& usbdevice.getProductId() == 91) {
				System.out.println(" ===========================================H1 ");
				vzniProvider = new VZniProvider();
				vzniProvider.setmUsbManager(mUsbManager);
				vzniProvider.setmUsbDevice(usbdevice);
			
				vzniProvider.toPrepare();
				
				VZniBio.DEVICETYPE = 1;
				// A second, separately prepared VZniCProvider on the same USB device is attached
				// to the VZniProvider.
				VZniCProvider h1vzniprovider = new VZniCProvider();
				h1vzniprovider.setmUsbManager(mUsbManager);
				h1vzniprovider.setmUsbDevice(usbdevice);
				h1vzniprovider.toPrepare();
				((VZniProvider) vzniProvider).setvZniCProvider(h1vzniprovider);
			}
		}
		return vzniProvider;
	}
}
