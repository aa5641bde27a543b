package fvas.lib.h1provider;

public class H1Provider {
	
	private static final Integer INVALID_PARAMETER = -2;
	private static final Integer VALIDATION_STRING_LEN = 64;
	
	static {
		// Runs once when the class is initialized. If the library cannot be loaded, an
		// UnsatisfiedLinkError is thrown and the class cannot be used.
		System.loadLibrary("H1Provider");
	}
	
	/**
	 * These fields are written only through the public setters below. Each stays null or 0 until
	 * its setter runs.
	 */
	private byte[] seed;
	private byte[] capturedData;
	private int[] identifyResult;
	private String machineId;	
    private byte machineIdType;
	private String serialNumber;
	/**
	 * Stays 0 until setVerifyResult is called, so getVerifyResult() cannot tell an unset result from a stored
	 * 0.
	 */
	private int verifyResult;
	private byte[] cmnTemplateData;
	
	
	/**
	 * 初始H1裝置 
	 * 
	 * @param device Class H1Device
	 * @return int result code
	 */
	public native int jniOpenDevice(H1Device device);
	
	/**
	 * 結束H1裝置使用
	 * 
	 * @param device Class H1Device  
	 * @return int result code
	 */
	public native int jniCloseDevice(H1Device device);	
	
	/**
	 * 讀取H1裝置SERIAL
	 * 
	 * @param h1Device Class H1Device
	 * @param serialNumber 回傳 Serial Number
	 * @return int result code
	 */
	public native int jniReadSerialNumber(H1Device h1Device, String serialNumber);

	/**
	 * 控制LED設定
	 * 
	 * @param h1Device Class H1Device
	 * @param led LED索引編號
	 * @param lightMode LED模式
	 */
	public native int jniControlLed(H1Device h1Device, byte led, byte lightMode, byte onTime, byte offTime);

	/**
	 * 控制蜂鳴器
	 * @param h1Device H1 USB device
	 * @param onTime 每聲時間
	 * @param offTime 每聲間停頓時間
	 * @param count 總共響鈴的聲數
	 * @return 回傳狀態
	 */
	public native int jniControlBuzzer(H1Device h1Device, byte onTime, byte offTime, byte count);
	
	/**
	 * 撈取指紋
	 * @param devices H1 USB device
	 * @param timeout 超過指定時間未成功中止
	 * @return 回傳狀態
	 */
	public native int jniCapture(H1Device devices, int timeout);	
	
	/**
	 * 取消撈取指紋
	 * @return 回傳狀態
	 */
	public native int jniCancel();	
	
	/**
	 * 設定Cmn Key解碼參數
	 * 
	 * @return int
	 */
	public native int jniSetDecodingParameterForCmnKey();

	/**
	 * 解碼授權碼
	 * @param licenseKey 授權碼
	 * @param pKey 授權碼Key
	 * @return int result code
	 */
	public native int jniDecodeLicenseKey(String licenseKey, byte[] pKey);

	/**
	 * 特徵分析
	 * @param pImage 指紋資料
	 * @param pTemplate Result 特徵碼
	 * @return 回傳結果
	 */
	public native int jniCreateTemplate(byte[] pImage, byte[][] pTemplate);
	
	
	/**
	 * The byte[][] works as an out-parameter. A callee cannot replace the caller's array
	 * reference, but it can store a newly sized array into the outer array.
	 */
	public native int jniCreateVerifyParameterForEnrollment(byte[][] pParameterForVerify);	
	
	/**
	 * 特徵分析並比對
	 * @param pTemplate 特徵碼
	 * @param template_size 特徵碼長度
	 * @param pParameterForVerify 特徵碼比對參數(for Verify)
	 * @param pImage 指紋圖像資料
	 * @return 回傳結果
	 */
	public native int jniVerifyMatch(byte[] pTemplate, int template_size, byte[] pParameterForVerify, byte[] pImage);	
	
	/**
	 * 特徵分析並辨識
	 * @param pTemplate 特徵碼
	 * @param template_size 特徵碼長度
	 * @param pImage 指紋圖像資料
	 * @param pIdentifyResult 回傳辨識結果
	 * @return 回傳結果
	 */	
	public native int jniIdentifyMatch(byte[] pTemplate, int template_size, byte[] pImage, byte[][] pIdentifyResult); 
	
	
	public void setCapturedData(byte[] capturedData) {
		this.capturedData = capturedData;
	}

	public void setCmnTemplateData(byte[] cmnTemplateData) {
		this.cmnTemplateData = cmnTemplateData;
	}

	/**
	 * Java strings are immutable, so jniReadSerialNumber cannot hand a serial back through its
	 * String argument. The value set here is what getSerialNumber() returns.
	 */
	public void setH1SerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setIdentifyResult(int[] identifyResult) {
		this.identifyResult = identifyResult;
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
	
	public void setVerifyResult(int matchResult) {
		this.verifyResult = matchResult;
	}	
	
	/**
	 * Getters return the stored arrays themselves, not copies, so a caller's changes also alter
	 * this provider's state.
	 */
	public byte[] getCapturedData() {
		return this.capturedData;
	}

	public int[] getIdentifyResult() {
		return this.identifyResult;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public byte[] getCmnTemplateData() {
		return this.cmnTemplateData;
	}

	public int getVerifyResult() {
		return this.verifyResult;
	}
	
	public String getMachineId() {
		return this.machineId;
	}
	
	public byte getMachineIdType() {
		return this.machineIdType;
	}
	
	public byte[] getSeed() {
		return this.seed;
	}
	
}
