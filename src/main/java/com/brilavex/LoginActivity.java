/*
 * A test screen for an ID card reader. The first button looks up a card device by reflection,
 * restarts an IdCardReader on that device and registers listeners that write open, module-id and
 * read results into the text view. The second button and onDestroy stop the reader. The
 * idCardReader and device fields are shared by both click handlers and by onDestroy.
 */
package com.brilavex;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilavex.readcard.IdCardReader;
import com.brilavex.serialport.R;

import java.lang.reflect.Method;

public class LoginActivity extends Activity {
	private Button button1,button2;
	private TextView textView1;
	private IdCardReader idCardReader; 
	/**
	 * Stays null until the reflective lookup in the first button's handler succeeds; a later
	 * failed lookup leaves the previous device in place.
	 */
	private IdCardReader.IdCardDevice device=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		button1=(Button)findViewById(R.id.button1);
		button2=(Button)findViewById(R.id.button2);
		textView1=(TextView)findViewById(R.id.textView1);		
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				try {
					// The device class is found by name at run time, so if it is missing, that
					// only shows up as an exception caught below.
					Class curClass = Class.forName("com.brilavex.readcard.BDevice");
					Method m = curClass.getMethod("getInstance");
					// invoke(null) works because getInstance is static; a result of the wrong type
					// fails the cast and also lands in the catch.
					device = (IdCardReader.IdCardDevice) m.invoke(null);	// 静态方法，不需要参数列表对象
				} catch (Exception e) {
					// On any failure, device keeps its previous value (null on the first click),
					// and the code below still runs with it.
					e.printStackTrace();
				}
				 // Each click stops any earlier reader, fetches the reader again, calls start
				 // again and replaces every listener.
				 if (idCardReader != null) {
					 idCardReader.stop();
				 }
				 idCardReader = IdCardReader.getInstance(device);				 
			        idCardReader.start();
			        Log.w("开启", "开启线程");
			        // This listener only reacts to failed; any other error value leaves the text
			        // unchanged.
			        idCardReader.setLastErrorListener(new IdCardReader.LastErrorListener() {
						@Override
						public void showLastError(IdCardReader.IdCardDeviceError error) {
							if (error == IdCardReader.IdCardDeviceError.failed) {
								textView1.setText("开启失败");;
							}
						}
					});
			        
			                				
				
					 idCardReader.setAfterOpenDeviceListener(new IdCardReader.AfterOpenDeviceListener() {
					
					@Override
					public void afterOpenDevice(IdCardReader.IdCardDeviceError error) {
						if (error == IdCardReader.IdCardDeviceError.success) {
							textView1.setText("开启：打开设备成功");;
						}
						else if (error == IdCardReader.IdCardDeviceError.failed) {
							textView1.setText("开启：打开设备失败");;
						}
					}
				});
					     idCardReader.setAfterGetSAMidListener(new IdCardReader.AfterGetSAMidListener() {
					
					@Override
					public void afterGetSAMID(IdCardReader.IdCardDeviceError error) {
						if (error == IdCardReader.IdCardDeviceError.success) {
							textView1.setText("开启：获取模块号成功");;
						}
						else if (error == IdCardReader.IdCardDeviceError.failed) {
							textView1.setText("开启：获取模块号失败");;
						}
					}
				});
					     idCardReader.setReadCardListener(new IdCardReader.ReadCardListener() {
					
					@Override
					public void readCard(IdCardReader.CardInfo cardinfo) {
						// A null cardinfo is treated as a failed read.
						if (cardinfo != null) {
							textView1.setText("开启：读卡成功");;
							textView1.setText("姓名"+cardinfo.getmName());
						}
						else {
							textView1.setText("开启：读卡失败");;
						}
					}
				});
			
			}
		});
		// Stopping does not clear idCardReader, so the next click on button1 stops it again before
		// fetching a reader.
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// 尚未开启时没有读卡器可关闭
				if (idCardReader != null) {
					idCardReader.stop();
				}
				textView1.setText("关闭");;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where button1 was never clicked.
		if (idCardReader != null) {
			idCardReader.stop();
		}
		super.onDestroy();
	}
	
}
