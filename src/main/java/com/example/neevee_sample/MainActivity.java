/*
 * Drives six GPIO outputs from checkboxes through a root shell and starts the input-watching
 * service. onCreate first runs id in a short-lived su shell to test for root. It then opens a
 * second su shell, kept in the static mProcess, exports pins 251–255 and 268, makes them outputs
 * at 0 and starts InputPinService with pin 39. Each checkbox click puts one echo command for its
 * pin in Echo, and EchoOS writes it to that shell. InputPinService writes its own exports to the
 * same mProcess, so the shell is shared between both classes.
 */
package com.example.neevee_sample;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class MainActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Checkboxes check1 to check6 drive gpio 251, 252, 253, 254, 255 and 268, in that order.
	 */
	CheckBox output1,output2,output3,output4,output5,output6;
	private int pin = 0;
 	/**
 	 * Static so InputPinService reaches the same root shell; it stays set after the activity is
 	 * gone until a new onCreate replaces it.
 	 */
 	public static Process mProcess;
 	/**
 	 * Holds the last command chosen by onClick; EchoOS sends whatever it holds, so a click whose
 	 * id matches no case sends the previous command again.
 	 */
 	String Echo;
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);	
		
		InitIDs();
		
		boolean exitSu = false;
        try {
            // Probe shell only: its outcome sets exitSu and is logged, but it does not decide
            // whether the second shell below is opened.
            Process su = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(su.getOutputStream());
            DataInputStream osRes = new DataInputStream(su.getInputStream());
            if (null != os && null != osRes) {
                // Getting the id of the current user
                os.writeBytes("id\n");
                os.flush();
                // The first line printed by id; null means the shell closed without any output,
                // which is the case when su is denied.
                String currUid = osRes.readLine();                
                if (null == currUid) 
                {
                    exitSu = false;
                    Log.d("ROOT", "Can't get root access or denied by user");
                } 
                else if (true == currUid.contains("uid=0")) 
                {
                    exitSu = true;
                    Log.d("ROOT", "Root access granted");
                } 
                else 
                {
                    exitSu = true;
                    Log.d("ROOT", "Root access rejected: " + currUid);
                }
                // Any reply closes the probe shell with exit; it is destroyed in any case below.
                if(exitSu)
                {                	
                    os.writeBytes("exit\n");
                    os.flush();                    
                }
            }
            // Ends the probe shell whether or not exit was sent, for example after readLine
            // returned null.
            su.destroy();
        } 
        catch (Exception e) 
        {
            Log.d("ROOT", "Root access rejected ["+ e.getClass().getName() + "] : " + e.getMessage());
        }
        
        try
        {
        	// This shell is kept open for every later GPIO write in the app; one left by an earlier
        	// instance of the activity is closed first.
        	if (mProcess != null) mProcess.destroy();
        	// Opened whatever the probe found; if su fails here, exec or the first write throws
        	// and the catch below logs it, and the service is never started.
        	mProcess = Runtime.getRuntime().exec("su");
        	DataOutputStream os = new DataOutputStream(mProcess.getOutputStream());        	
        	// Each write is flushed at once so the shell runs these in order: every pin is
        	// exported first, because its direction and value files appear only after export.
        	os.writeBytes("echo 251 > /sys/class/gpio/export \n");
        	os.flush();			
        	os.writeBytes("echo 252 > /sys/class/gpio/export \n");
        	os.flush();
        	os.writeBytes("echo 253 > /sys/class/gpio/export \n");
        	os.flush();
        	os.writeBytes("echo 254 > /sys/class/gpio/export \n");
        	os.flush();
        	os.writeBytes("echo 255 > /sys/class/gpio/export \n");
        	os.flush();	
        	os.writeBytes("echo 268 > /sys/class/gpio/export \n");
        	os.flush();	
           
			// Each pin is set as an output and then driven to 0, giving a known level before any
			// checkbox is clicked.
			os.writeBytes("echo out > /sys/class/gpio/gpio251/direction \n");
			os.flush();	    			        		
			os.writeBytes("echo 0 > /sys/class/gpio/gpio251/value \n");
			os.flush();
			
			os.writeBytes("echo out > /sys/class/gpio/gpio252/direction \n");
			os.flush();	    			        		
			os.writeBytes("echo 0 > /sys/class/gpio/gpio252/value \n");
			os.flush();
			
			os.writeBytes("echo out > /sys/class/gpio/gpio253/direction \n");
			os.flush();	    			        		
			os.writeBytes("echo 0 > /sys/class/gpio/gpio253/value \n");
			os.flush();
			
			os.writeBytes("echo out > /sys/class/gpio/gpio254/direction \n");
			os.flush();	    			        		
			os.writeBytes("echo 0 > /sys/class/gpio/gpio254/value \n");
			os.flush();
			
			os.writeBytes("echo out > /sys/class/gpio/gpio255/direction \n");
			os.flush();	    			        		
			os.writeBytes("echo 0 > /sys/class/gpio/gpio255/value \n");
			os.flush();
			
			os.writeBytes("echo out > /sys/class/gpio/gpio268/direction \n");
			os.flush();	    			        		
			os.writeBytes("echo 0 > /sys/class/gpio/gpio268/value \n");
			os.flush();
			
			// The service checks only that the "Pin" extra is present and then polls all eight of
			// its own pins; it starts after mProcess exists, so its exports go to this shell.
			Intent intent = new Intent(this,InputPinService.class);
        	intent.putExtra("Pin", 39);
        	startService(intent);
       	
        }
        catch(Exception e)
        {
        	Log.e("gpio config", e.getMessage());
        }
	}
	
	/**
	 * Makes this activity the click listener for all six boxes, so onClick tells them apart by
	 * view id.
	 */
	private void InitIDs() {
		output1 = findViewById(R.id.check1);
		output2 = findViewById(R.id.check2);
		output3 = findViewById(R.id.check3);
		output4 = findViewById(R.id.check4);
		output5 = findViewById(R.id.check5);
		output6 = findViewById(R.id.check6);
		
		output1.setOnClickListener(this);
		output2.setOnClickListener(this);
		output3.setOnClickListener(this);
		output4.setOnClickListener(this);
		output5.setOnClickListener(this);
		output6.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
    public void onClick(View v) {
        // Each case writes "echo 1" when the box is now checked and "echo 0" when it is not:
        // checking check3 gives "echo 1 > /sys/class/gpio/gpio253/value \n", and the trailing
        // newline makes the shell run it.
        switch (v.getId()) 
        {
        
            case R.id.check1:
                if (output1.isChecked())
                	Echo ="echo 1 > /sys/class/gpio/gpio251/value \n";	
                else
                	Echo ="echo 0 > /sys/class/gpio/gpio251/value \n";	
                Log.e("","ECHO O/P1 "+Echo);
                
                break;
            case R.id.check2:
                if (output2.isChecked())
                	Echo ="echo 1 > /sys/class/gpio/gpio252/value \n";	
                else
                	Echo ="echo 0 > /sys/class/gpio/gpio252/value \n";	
                Log.e("","ECHO O/P2 "+Echo);

                break;
                
            case R.id.check3:
                if (output3.isChecked())
                	Echo ="echo 1 > /sys/class/gpio/gpio253/value \n";	
                else
                	Echo ="echo 0 > /sys/class/gpio/gpio253/value \n";	
                Log.e("","ECHO O/P3 "+Echo);
                
                break;
                
            case R.id.check4:
                if (output4.isChecked())
                	Echo ="echo 1 > /sys/class/gpio/gpio254/value \n";	
                else
                	Echo ="echo 0 > /sys/class/gpio/gpio254/value \n";	
                Log.e("","ECHO O/P4 "+Echo);
                
                break;
                
            case R.id.check5:
                if (output5.isChecked())
                	Echo ="echo 1 > /sys/class/gpio/gpio255/value \n";	
                else
                	Echo ="echo 0 > /sys/class/gpio/gpio255/value \n";	
                Log.e("","ECHO O/P5 "+Echo);
                
                break;
            case R.id.check6:
                if (output6.isChecked())
                	Echo ="echo 1 > /sys/class/gpio/gpio268/value \n";	
                else
                	Echo ="echo 0 > /sys/class/gpio/gpio268/value \n";	
                Log.e("","ECHO O/P6 "+Echo);
                
                break;
                
        }
                      
        // Called once after the switch, so each click sends exactly one command line to the shell.
        EchoOS(); 
    }
	
	/**
	 * Repeats the export, direction and zero-value sequence from onCreate on a background thread,
	 * writing bytes straight to mProcess's stream; the first exception ends the sequence with
	 * nothing logged, and the result is always null.
	 */
	private class AsyncTaskRunner extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try
	        {
				String cmd = "echo 251 > /sys/class/gpio/export \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				
				cmd = "echo 252 > /sys/class/gpio/export \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				cmd = "echo 253 > /sys/class/gpio/export \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				cmd = "echo 254 > /sys/class/gpio/export \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				cmd = "echo 255 > /sys/class/gpio/export \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				cmd = "echo 268 > /sys/class/gpio/export \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				
				cmd = "echo out > /sys/class/gpio/gpio251/direction \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				cmd = "echo 0 > /sys/class/gpio/gpio251/value \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				
				cmd = "echo out > /sys/class/gpio/gpio252/direction \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				cmd = "echo 0 > /sys/class/gpio/gpio252/value \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				
				cmd = "echo out > /sys/class/gpio/gpio253/direction \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				cmd = "echo 0 > /sys/class/gpio/gpio253/value \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				
				cmd = "echo out > /sys/class/gpio/gpio254/direction \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				cmd = "echo 0 > /sys/class/gpio/gpio254/value \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				
				cmd = "echo out > /sys/class/gpio/gpio255/direction \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				cmd = "echo 0 > /sys/class/gpio/gpio255/value \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				
				cmd = "echo out > /sys/class/gpio/gpio268/direction \n";
				mProcess.getOutputStream().write(cmd.getBytes());
				cmd = "echo 0 > /sys/class/gpio/gpio268/value \n";
				mProcess.getOutputStream().write(cmd.getBytes());
	        }
	        catch(Exception e)
	        {
	        	
	        }
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onProgressUpdate(String... text) {

		}
	}

	/**
	 * Wraps the shell's stream anew on each call, and flush pushes the command through at once; if
	 * mProcess is null or the shell has exited, the exception is caught and logged.
	 */
	private void EchoOS(){
		try
		{
			DataOutputStream os = new DataOutputStream(mProcess.getOutputStream());
			os.writeBytes(Echo);
			os.flush();
		}
		catch(Exception e)
		{
			Log.e("gpio write", e.getMessage());
		}
	}
}
