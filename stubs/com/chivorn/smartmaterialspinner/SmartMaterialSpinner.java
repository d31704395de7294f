package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * Stand-in for the SmartMaterialSpinner library (not served by any registry): a plain Spinner of the items given
 * to setItem; selections reach its OnItemSelectedListener as with any Spinner.
 */
public class SmartMaterialSpinner extends Spinner {

    /**
     * The library's styling attributes take no effect here.
     */
    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
