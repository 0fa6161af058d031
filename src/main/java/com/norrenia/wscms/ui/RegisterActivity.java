/*
 * Collects a user name, email and password from a form and registers them through the account API
 * off the main thread. The register button copies the three fields into the activity's members,
 * then starts SyncRegisterTask. Its background step reads those members and wraps the outcome in a
 * MsgHolder. Its result step runs on the main thread, shows a toast and closes the screen only on
 * success. The back image finishes the activity without registering.
 */
package com.norrenia.wscms.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.AppApi;

public class RegisterActivity extends FragmentActivity {
    
    AppApi mApi;
    
    String mUserName;
    String mEmail;
    String mPassword;
    
    Handler mHandler;
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.register );       
        
        // The shared API object comes from the application singleton; the task reaches the account
        // API through it.
        mApi = App.getInstance().getApi();
    
        TextView  tv = (TextView) findViewById(R.id.AgreeProtocolLink);
        
        // setFlags replaces the paint's whole flag set, so underline is the only flag left on this
        // link's text.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.setTextColor(Color.BLUE);
        
        Button reg_btn = (Button) findViewById(R.id.register_btn);
        reg_btn.setOnClickListener(button_listener);
        ImageView backBtn = (ImageView) findViewById(R.id.return_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private View.OnClickListener button_listener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            EditText ue = (EditText) findViewById(R.id.UserName);
            // The fields are read here on the main thread and kept in members because the
            // background task must not touch views.
            mUserName = ue.getText().toString();
            
            ue = (EditText) findViewById(R.id.EmailAddress);
            mEmail    = ue.getText().toString();
            
            ue = (EditText) findViewById(R.id.Passowrd);
            mPassword = ue.getText().toString();            
            
            
            new SyncRegisterTask().execute();
        }
    };
    
    // Sub Classes 
    protected class MsgHolder{
        /**
         * msg is filled only on failure, so it stays null when isSuccess is true.
         */
        public String msg;
        public boolean isSuccess;
    }

    protected class SyncRegisterTask extends AsyncTask<String, String, MsgHolder> {
        
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected MsgHolder doInBackground(String... strings ) {
            
            MsgHolder  retMsg=new MsgHolder(); 
            
            try {
                // The arguments go in as name, password, email, which is not the order the fields
                // are read in; any ApiException becomes a failed MsgHolder carrying its message.
                mApi.getAccountApi().register(mUserName, mPassword, mEmail);
                
            } catch (ApiException e) {
                e.printStackTrace();                
                retMsg.msg        =  e.getMessage();
                retMsg.isSuccess  =  false;
                return  retMsg; 
            }
            
            retMsg.isSuccess = true;
            return  retMsg;
        }
        
        @Override
        public void onPostExecute( MsgHolder res ) {            
            
            // This runs on the main thread, so the toast and finish are allowed here; on failure
            // the form stays open so the user can edit it and retry.
            if ( res.isSuccess ) {
                Toast.makeText( RegisterActivity.this, "注册成功" , Toast.LENGTH_LONG).show();
                RegisterActivity.this.finish();
                
            } else {
                Toast.makeText( RegisterActivity.this, res.msg, Toast.LENGTH_LONG).show();
            }
                
        }
    };
}
