/*
 * Lets the user type a company name and return it to the calling screen. A single onClick switch
 * serves three views. The exit image clears the field and finishes without setting a result, so
 * the caller gets RESULT_CANCELED and no data. The clear button only empties the field. The submit
 * button returns the text under "companyName" with RESULT_OK.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public class CompanySearchActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView exit;
    private EditText companyName;
    private Button searchClearButton;
    private Button searchSubmitButton;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_search);
        exit = (ImageView) findViewById(R.id.exit);
        companyName = (EditText) findViewById(R.id.goodOrderId);
        searchClearButton = (Button) findViewById(R.id.search_clear_button);
        searchSubmitButton = (Button) findViewById(R.id.search_submit_button);
        exit.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);
        searchSubmitButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch(id){
            case R.id.exit:
                companyName.setText("");
                finish();
                break;
            case R.id.search_clear_button:
                companyName.setText("");
                break;
            case R.id.search_submit_button:
                Intent intent = new Intent();
                // The text is sent as typed, so an empty field returns an empty string.
                intent.putExtra("companyName", companyName.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break ;
        }
    }
}
