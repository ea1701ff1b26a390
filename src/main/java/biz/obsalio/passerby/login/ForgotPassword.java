package biz.obsalio.passerby.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import biz.obsalio.passerby.R;

public class ForgotPassword extends AppCompatActivity{

    String isOtp,bphone;
    Toolbar tool;
    FragmentManager fm;
    FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);


        tool =  findViewById(R.id.toolbar);

        // Both branches put ForgetStepOneNew into forgotframe. When any extras are present, the
        // "phone" extra is passed on as its "phone" argument, and it is null if that key is
        // absent. This runs only on first creation; on recreation the restored fragment is
        // kept.
        if(savedInstanceState == null && getIntent().getExtras() !=null) {
            String phoneExtra =   getIntent().getStringExtra("phone");
            Bundle bb = new Bundle();
             ForgetStepOneNew fson = new ForgetStepOneNew();
            bb.putString("phone",phoneExtra );
            fson.setArguments(bb);
            fm  = getSupportFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.forgotframe,fson);
            ft.commit();

        }
        else if(savedInstanceState == null) {
             ForgetStepOneNew fsn = new  ForgetStepOneNew();
            fm = getSupportFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.forgotframe, fsn);
            ft.commit();
        }


            }



    @Override
    public void onBackPressed(){
        // From either step fragment, back closes this activity and opens LoginActivity. Anything
        // else gets the default back behaviour.
        Fragment fi = getSupportFragmentManager().findFragmentById(R.id.forgotframe);
        if(fi instanceof  ForgetStepTwonew){
            finish();
            startActivity(new Intent(this,LoginActivity.class));
        }
        else  if(fi instanceof ForgetStepOneNew){
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
        else {
            super.onBackPressed();
        }
    }

}
