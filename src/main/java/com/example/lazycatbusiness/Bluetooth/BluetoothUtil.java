/*
 * Wraps the default Bluetooth adapter behind one lazily created shared instance, offering adapter
 * on/off, discovery control and an RFCOMM connection using the SPP UUID. getInstance must run
 * first, since it fills the static adapter the other methods read. The connected socket sits in a
 * static field shared by all callers.
 */
package com.example.lazycatbusiness.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class BluetoothUtil {
	private static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	/**
	 * Overwritten by each connect, which first closes the socket held before; a socket whose
	 * connect fails is closed at once.
	 */
	private static BluetoothSocket btSocket = null;
	private static BluetoothAdapter blueadapter = null;
	private static BluetoothUtil single = null;

	// 静态工厂方法
	public static BluetoothUtil getInstance() {
		if (single == null) {
			single = new BluetoothUtil();
		}
		// Retried on every call, so on hardware without an adapter it stays null and
		// isHasBluetooth returns false.
		if (blueadapter == null) {
			blueadapter = BluetoothAdapter.getDefaultAdapter();
		}
		return single;
	}

	public boolean isHasBluetooth() {
		return (blueadapter != null) ? true : false;
	}

	public boolean open() {
		return (blueadapter != null) ? blueadapter.enable() : false;
	}

	public boolean close() {
		return (blueadapter != null) ? blueadapter.disable() : false;
	}

	public boolean isOpen() {
		return (blueadapter != null) ? blueadapter.isEnabled() : false;
	}

	public boolean searchDevice() {
		return blueadapter.startDiscovery();
	}

	public boolean isDiscovering() {
		return blueadapter.isDiscovering();
	}

	public boolean cancelDiscovering() {
		return blueadapter.cancelDiscovery();
	}
	
	/**
	 * 连接到一个设备
	 * @param btDev 想要连接的设备
	 */
	public void connect(BluetoothDevice btDev) {
		//生成一个UUID对象  
        UUID  uuid  =  UUID.fromString(SPP_UUID);  
        // A failure is only printed, so the caller gets no signal of success or failure.
        try {  
            if (btSocket != null) {
                btSocket.close();
            }
            //创建一个Socket连接：只需要服务器在注册时的UUID号  
            btSocket = btDev.createRfcommSocketToServiceRecord(uuid);  
            //连接  
            btSocket.connect();  
        } catch (IOException e) {  
            e.printStackTrace();  
            try {
                if (btSocket != null) {
                    btSocket.close();
                }
            } catch (IOException closeFailed) {
                closeFailed.printStackTrace();
            }
        }
	}

}
