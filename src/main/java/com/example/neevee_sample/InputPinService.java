/*
 * Watches eight GPIO inputs through the Linux sysfs interface and shows a toast whenever one
 * changes value. onStartCommand needs a "Pin" extra. When one is present, it has the root shell
 * held in MainActivity.mProcess export the pins and then starts a background thread. That thread
 * reads each pin's value file every 250 ms and compares it with the previous reading. A change is
 * packed into a Message for a Handler on the main thread, which shows it as "pin:value"; onDestroy
 * interrupts the thread to stop polling.
 */
package com.example.neevee_sample;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class InputPinService extends Service
{
	private int pin = 0;
	private Boolean	isRunning = false;	
	/**
	 * GPIO numbers polled, in the same order as pastValue and as the exports written by setupPins,
	 * so adding a pin means changing all three.
	 */
	private int [] pins = {39, 31, 266, 221, 259, 249, 250, 267};
	Thread background = new Thread(new Runnable() 
	{
		// Handler to process message on the UI thread
	    private final Handler handler = new Handler() 
	    {
	    	@Override
	        public void handleMessage(Message msg) 
	    	{
	            final String toastText = msg.getData().getString("message");
	            // Now we know we have to post a toast
	            if(toastText != null)
	            {
		            // Runs on UI Thread
		            Toast.makeText(getBaseContext(), toastText, Toast.LENGTH_SHORT).show();
	            }
	            else
	            {
	            	Toast.makeText(getBaseContext(), "Error No message text", Toast.LENGTH_SHORT).show();
	            }
	        }	            
	    };
		
	    @Override
		public void run()
		{
	    	Boolean IRQ_Loop = true;
	    	// Last value read from each pin
	    	String[] pastValue = {"1","1","1","1","1","1","1","1"};
	    	
	    	// Every entry of pastValue starts at "1", so a pin that reads "0" on the first sweep
	    	// is reported at once: a first read of "0" from gpio39 toasts "39:0".
	    	while(IRQ_Loop)
	    	{
		    	try
		    	{
		    		// An interrupt that arrives while files are being read leaves the interrupt
		    		// flag set, and this call then throws on the next pass, so onDestroy still
		    		// ends the loop.
		    		Thread.sleep(250);
		    		BufferedReader br;
			    	// Poll each input pin's value
		    		for(int p = 0; p < pins.length; p++)
		    		{	    			
		    			int pin = pins[p];
		    			// The value file exists only after the pin is exported; if it is missing,
		    			// FileNotFoundException leaves the for loop and the pins after it are
		    			// skipped until the next sweep.
		    			br = new BufferedReader(new FileReader("/sys/class/gpio/gpio"+pin+"/value"));
		        		String sl = br.readLine();
		        		br.close();
		      
		        		if (sl != null)
		        		{
		        			if(!sl.equalsIgnoreCase(pastValue[p])){
		        				edgeChange(pins[p], sl);	        			
		        			}        		
		        			pastValue[p] = sl;
		        		}//End of if Condition
		    		}//end for Pins	
		        }
		    	catch (InterruptedException e) 
		    	{
					// onDestroy interrupts the thread to end polling.
					IRQ_Loop = false;
				} 
		    	catch (FileNotFoundException e) 
		    	{
					e.printStackTrace();
				} 
		    	catch (IOException e) 
				{
				}
	    	}
		}//end run
	    
	    /**
	     * Posts a pin value change to the handler.
	     * @param pin
	     * @param status
	     */
	    public void edgeChange(int pin, String status)
	    {
	    	// The text travels in the Bundle under "message", the key handleMessage reads; an
	    	// empty status still yields a text such as "39:".
	    	Message msgObj = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("message", pin+":"+status);
            msgObj.setData(b);
            handler.sendMessage(msgObj);
	    }
	    
	    private void threadMsg(String msg) 
	    {
            if (!msg.equals(null) && !msg.equals(""))
            {
                Message msgObj = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("message", msg);
                msgObj.setData(b);
                handler.sendMessage(msgObj);
            }
        }//method end
	    
	});//Thread	
	
	private HandlerThread thread;

	@Override
	public void onCreate() 
	{
		super.onCreate();
		thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);        
		thread.start();   
	}//End onCreate

	public native void setupIRQ(int pin);
	public native float getTempurature();

	
	public void toastmessage()
	{		
		Toast.makeText(this,"Button Press" , Toast.LENGTH_LONG).show();		
	}
	
	private void setupPins()
	{
		// Relies on MainActivity having opened its root shell first; with no shell nothing is
		// exported and the polling reads fail until the pins exist.
		if(MainActivity.mProcess != null)
		{
			DataOutputStream os = new DataOutputStream(MainActivity.mProcess.getOutputStream());
			try 
			{
				os.writeBytes("echo 39 > /sys/class/gpio/export \n");
				os.writeBytes("echo 31 > /sys/class/gpio/export \n");
				os.writeBytes("echo 266 > /sys/class/gpio/export \n");
				os.writeBytes("echo 221 > /sys/class/gpio/export \n");
				os.writeBytes("echo 259 > /sys/class/gpio/export \n");
				os.writeBytes("echo 249 > /sys/class/gpio/export \n");
				os.writeBytes("echo 250 > /sys/class/gpio/export \n");
				os.writeBytes("echo 267 > /sys/class/gpio/export \n");				
				os.flush();			
			}
			catch (IOException e){ Log.e("gpio config", e.getMessage()); }
		}
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// -1 marks a missing "Pin" extra, or no intent at all when the system restarts the service.
		pin = intent == null ? -1 : intent.getIntExtra("Pin", -1);
		if(pin == -1)
		{
			Toast.makeText(this, "Pin Value not sent in intent", Toast.LENGTH_SHORT).show();
			return super.onStartCommand(intent, flags, startId);
		}
		else
		{
			// Runs on every valid start command, so the pins are exported again each time while
			// the thread is started only on the first.
			setupPins();
			// The polling thread can only be started once
			if(background.getState() == Thread.State.NEW)
				background.start();	
			Toast.makeText(this, "Started: Input Pin Service", Toast.LENGTH_SHORT).show();
			return super.onStartCommand(intent, flags, startId);
		}		
	}

	@Override
	public void onDestroy() 
	{		
		super.onDestroy();
		isRunning = false;
		background.interrupt();
		thread.quit();
		Toast.makeText(this, "Stopping: Input Pin Service", Toast.LENGTH_SHORT).show();
	}
}
