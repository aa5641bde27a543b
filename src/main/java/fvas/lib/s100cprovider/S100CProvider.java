package fvas.lib.s100cprovider;

public class S100CProvider {

	static {
		// Loads H1CProvider, whose name differs from this class's. A load failure throws
		// UnsatisfiedLinkError during class initialization and leaves the native methods unusable.
		System.loadLibrary("H1CProvider");
	}

	/**
	 * These fields are written only through the setters below. Each stays null or 0 until its
	 * setter runs.
	 */
	private byte[] capturedData;
	private byte[] enrollTemplateData;
	private byte[] resultTemplateData;
	private int[] identifyResult;
	private String serialNumber;
	private int quality;
	private int selectedNum;
	private String machineId;
	private byte machineIdType;
	private byte[] seed;
	private String firmwareNumber;
	private int verifyResult;
	private byte[] verifyTemplateData;
	
	/**
	 * 取得 Template 
	 * @param keyBuf KeyBuffer
	 * @param keySize KeyBuffer長度
	 * @return 回傳狀態
	 */
	public native int jniCreateTemplateGb(byte[][] keyBuf, int keySize);
	
	/**
	 * 比對特徵碼並辨識
	 * @param templateCount 特徵碼數量
	 * @param enrollTemplate 使用者當前指紋特徵碼
	 * @param identifyResult 回傳辨識結果
	 * @return 回傳狀態
	 */
	public native int jniIdentifyMatchGb(int templateCount, byte[] enrollTemplate, byte[][] identifyResult);

	
	/** 從 USB device 取得原始指紋影像
	 * @param devices USB device
	 * @param timeout 超過指定時間未成功中止
	 * @return 回傳狀態
	 */
	public native int jniCapture(S100CDevice devices, int timeout);

	/**
	 * 開啟 S100C 裝置
	 * @param deviceObject USB device object
	 * @return 回傳狀態
	 */
	public native int jniOpenDevice(S100CDevice deviceObject);

	/** 關閉裝置
	 * @param devices USB device object
	 * @return 回傳狀態
	 */
	public native int jniCloseDevice(S100CDevice devices);	

	/** 讀取裝置序號
	 * @param device USB device object
	 * @param serialNumber 回傳SerialNumber
	 * @return 回傳狀態
	 */
	public native int jniReadSerialNumber(S100CDevice device, String serialNumber);

	/** 讀取韌體編號
	 * @param device USB device object
	 * @param firmwareVer 回傳韌體編號
	 * @return 回傳狀態
	 */
	public native int jniReadFirmwareNumber(S100CDevice device, String firmwareVer);

	/** 控制LED燈號
	 * @param device USB device object
	 * @param led LED索引編號
	 * @param mode LED模式
	 * @return 回傳狀態
	 */
	public native int jniControlLed(S100CDevice device, byte led, byte mode, byte onTime, byte offTime);	
	
	/** 控制裝置蜂鳴器
	 * @param device USB device object
	 * @param count 總共響鈴的聲數
	 */
	public native int jniControlBuzzer(S100CDevice device, byte onTime, byte offTime, byte count);
	
	/** 取消擷取影像
	 * @return 回傳狀態
	 */
	public native int jniCancel();
	
	public void setCapturedData(byte[] capturedData) {
		this.capturedData = capturedData;
	}
	
	public void setEnrollTemplateData(byte[] enrollTemplateData) {
		this.enrollTemplateData = enrollTemplateData;
	}
	
	public void setResultTemplateData(byte[] resultTemplateData) {
		this.resultTemplateData = resultTemplateData;
	}
	
	public void setIdentifyResult(int[] identifyResult) {
		this.identifyResult = identifyResult;
	}

	/**
	 * Strings are immutable, so jniReadSerialNumber cannot fill its String argument. The serial
	 * set here is read back by getSerialNumber().
	 */
	public void setS100CSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	/**
	 * Stays 0 until set, so getQuality() cannot tell an unset quality from a stored 0.
	 */
	public void setQuality(int quality) {
		this.quality = quality;
	}	

	public void setSelectedNum(int selectedNum) {
		this.selectedNum = selectedNum;
	}
	
	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}
	
	public void setMachineIdType(byte machineIdType) {
		this.machineIdType = machineIdType;
	}	
	
	public void setSeed(byte[] seed) {
		this.seed = seed;
	}	
	
	/**
	 * Read back through getFirmwareNumber(). It stays null until this setter runs.
	 */
	public void setS100CFirmwareNumber(String firmwareNumber) {
		this.firmwareNumber = firmwareNumber;
	}
	
	public void setVerifyResult(int matchResult) {
		this.verifyResult = matchResult;
	}
	
	public void setVerifyTemplateData(byte[] verifyTemplateData) {
		this.verifyTemplateData = verifyTemplateData;
	}




	/**
	 * Returns the stored array itself, not a copy, so a caller's changes alter this provider's
	 * state.
	 */
	public byte[] getCapturedData() {
		return this.capturedData;
	}

	public String getFirmwareNumber() {
		return this.firmwareNumber;
	}	
	
	public int[] getIdentifyResult() {
		return this.identifyResult;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public byte[] getResultTemplateData() {
		return this.resultTemplateData;
	}
	
	public int getQuality() {
		return this.quality;
	}
	
	/**
	 * Unlike H1Provider.getSerialNumber(), which returns the serial number, this returns selectedNum.
	 */
	public int getSelectedNum() {
		return this.selectedNum;
	}
	
}
