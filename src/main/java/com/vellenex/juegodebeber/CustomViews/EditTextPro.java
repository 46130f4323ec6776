/*
 * Wraps a TextInputLayout and EditText pair in a LinearLayout and exposes only text, hint and
 * limit setters. Construction inflates the pair, adds it as the only child, and applies a
 * 1000-character and 5-line limit that the setters can later replace.
 */
package com.vellenex.juegodebeber.CustomViews;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vellenex.juegodebeber.R;

public class EditTextPro extends LinearLayout
{
    private TextInputLayout inputLayout;
    private EditText editText;

    /**
     * These are only the starting limits; later calls to the setters replace them.
     */
    private final int maxLines = 5;
    private final int maxCharacters = 1000;

    public EditTextPro(Context context)
    {
        super(context);
        initViews(context);
    }

    public EditTextPro(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root the attach flag has no effect, so the view is sized and added by hand
        // below.
        View v = inflater.inflate(R.layout.edittext_pro, null, true );
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        addView(v);
        inputLayout = (TextInputLayout) v.findViewById(R.id.TiLayout);
        editText = (EditText) v.findViewById(R.id.et);

        // This goes through setMaxCharacters, so the 1000 limit is installed as the only input
        // filter.
        setMaxCharacters(maxCharacters);
        editText.setMaxLines(maxLines);
    }

    public String getText()
    {
        return editText.getText().toString();
    }

    public void setHint(String hint)
    {
        inputLayout.setHint(hint);
    }

    public void setMaxCharacters(int maxCharacters)
    {
        InputFilter inputFilter = new InputFilter.LengthFilter(maxCharacters);
        InputFilter[] inputFilterArray = new InputFilter[] { inputFilter };
        // The single LengthFilter replaces all earlier filters, including a previous limit, and
        // cuts both typed and set text to the new length.
        editText.setFilters(inputFilterArray);
    }

    public void setMaxLines(int maxLines)
    {
        editText.setMaxLines(maxLines);
    }

    public void setSingleLine(boolean singleLine)
    {
        editText.setSingleLine(singleLine);
    }

    public void setText(String text)
    {
        editText.setText(text);
    }
}
