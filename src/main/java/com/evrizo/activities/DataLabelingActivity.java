/*
 * Shows the data labeling screen and offers one handler per activity label (standing, walking,
 * stairs and so on). Each handler only pops a short toast naming its label. Every handler takes a
 * single View parameter, which is the signature Android requires for methods bound through a
 * layout's onClick attribute.
 */
package com.evrizo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.clientapp.R;

public class DataLabelingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState); //first use the super class to perform the default behaviour on create
		setContentView(R.layout.data_labeling_layout); //also set it to the content previously defined in the xml files
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }
 
    @Override
    protected void onPause() {
        super.onPause();
    }
	
	/**
	 * Nothing here records the label: the toast is the only effect, and the View argument is not
	 * read.
	 */
	public void standingLabel(View view) {
		Toast.makeText(getApplicationContext(), "Standing", Toast.LENGTH_SHORT).show();
		
	}
	
	public void walkingLabel(View view) {
		Toast.makeText(getApplicationContext(), "Walking", Toast.LENGTH_SHORT).show();
		
	}
	
	public void runningLabel(View view) {
		Toast.makeText(getApplicationContext(), "Running", Toast.LENGTH_SHORT).show();
		
	}
	
	public void sleepingLabel(View view) {
		Toast.makeText(getApplicationContext(), "Sleeping", Toast.LENGTH_SHORT).show();
		
	}
	
	public void cyclingLabel(View view) {
		Toast.makeText(getApplicationContext(), "Cycling", Toast.LENGTH_SHORT).show();
		
	}
	
	public void workoutLabel(View view) {
		Toast.makeText(getApplicationContext(), "Workout", Toast.LENGTH_SHORT).show();
		
	}
	
	public void otherLabel(View view) {
		Toast.makeText(getApplicationContext(), "Other", Toast.LENGTH_SHORT).show();
		
	}
	
	public void vehicleLabel(View view) {
		Toast.makeText(getApplicationContext(), "Vehicle", Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * The toast text is spelled "Stairs UP", with a space and capitals, unlike the method name.
	 */
	public void stairsupLabel(View view) {
		Toast.makeText(getApplicationContext(), "Stairs UP", Toast.LENGTH_SHORT).show();
		
	}
	
	public void stairsdownLabel(View view) {
		Toast.makeText(getApplicationContext(), "Stairs DOWN", Toast.LENGTH_SHORT).show();
		
	}
	
	
	
	
	
			

}
