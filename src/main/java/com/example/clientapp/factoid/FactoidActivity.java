package com.example.clientapp.factoid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.clientapp.R;
import com.valtazo.RESTLayer.cache.persistence.EducationalResourceStruct;
import com.valtazo.RESTLayer.cache.persistence.EducationalResourcesDB;

import java.util.Calendar;
import java.util.List;

public class FactoidActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.factoid_layout);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Day of year (1..366) selects the factoid, so one factoid shows all day and it changes
        // daily. For example, day 45 with 10 factoids gives index 5.
        int nIndex = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        EducationalResourcesDB db = new EducationalResourcesDB(this.getApplicationContext());
        List<EducationalResourceStruct> esList = db.getAllEducationalsofType("factoid");
        // With no factoids the layout is left unchanged. This also avoids a modulo by zero below.
        if (esList == null || esList.size() == 0) return;
        nIndex = nIndex % esList.size();
        if (nIndex < esList.size())
        {
            EducationalResourceStruct esr = esList.get(nIndex);
            this.setTitle(esr.educational.getName());
            ((TextView) this.findViewById(R.id.tvFact)).setText(esr.educational.getText());
            ((TextView) this.findViewById(R.id.tvSuggestion)).setText(esr.educational.getDescription());
        }
    }

    public void press_ok(View view)
    {
        this.finish();
    }
}
