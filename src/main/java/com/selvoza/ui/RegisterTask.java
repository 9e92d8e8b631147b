/*
 * Registers the device with the server off the UI thread and acts on the answer on the UI thread.
 * registerAccount sends the device id and, when readable, the SIM's line number to the register
 * endpoint. It maps the reply to the device id on success, KO for a locked account, or an empty
 * string otherwise. onPostExecute then either closes Register after a locked-account toast, saves
 * the account and opens Main, or shows a no-network toast and brings back the register button.
 */
package com.selvoza.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.CredentialsCreator;
import com.selvoza.toolbox.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class RegisterTask extends AsyncTask<Object, Object, Object> {
    final RegisterClickListener listener;

    RegisterTask(RegisterClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object ... strings) {
        // execute must be given a String array, or this cast throws; its first element is the
        // device id.
        return this.registerAccount((String[]) strings);
    }

    @Override
    protected final void onPostExecute (Object object) {
        String registeredUsername = (String) object;
        // RegisterClickListener stored this dialog before calling execute, so it is dismissed
        // before any branch runs.
        this.listener.register.progressDialog.dismiss();
        if (registeredUsername.equals("KO")) {
            Toast.makeText(this.listener.register.context, R.string.account_locked, Toast.LENGTH_LONG).show();
            this.listener.register.finish();
        } else if (!registeredUsername.equals("")) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
                    this.listener.register.context);
                SharedPreferences.Editor spEditor = sp.edit();
                // The device id is saved as both username and deviceid, together with Register's
                // country code, and info_just_changed records the change; the credentials get the
                // same id with an empty second value.
                spEditor.putString("username", registeredUsername);
                spEditor.putString("deviceid", registeredUsername);
                spEditor.putString("isoctry", this.listener.register.countryCode);
                spEditor.putBoolean("info_just_changed", true);
                spEditor.commit();
                CredentialsCreator credentialsCreator = new CredentialsCreator();
                credentialsCreator.setCredentials(registeredUsername, "", this.listener.register.context);
                Intent mainTabIntent = new Intent(this.listener.register.context, Main.class);
                // CLEAR_TOP removes activities above an existing Main in the task, and Register is
                // finished as well.
                mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.listener.register.startActivity(mainTabIntent);
                this.listener.register.finish();
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this.listener.register.context, R.string.reg_nonet, Toast.LENGTH_LONG).show();
            this.listener.register.findViewById(R.id.but_register_ok).setVisibility(View.VISIBLE);
        }
    }

    private String registerAccount(String... deviceId) {
        String phoneNumber = "";
        try {
            if ("15".equals("02")) {
                Logger.debug(Register.logTag, "noclid");
                phoneNumber = "";
            } else {
                // getLine1Number may return null or throw; a null is sent as an empty clid below,
                // and a throw leaves clid empty.
                phoneNumber = ((TelephonyManager) this.listener.register.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
                Logger.debug(Register.logTag, "clid: " + phoneNumber);
            }
        } catch (Exception e) {
        }
        String result = "";
        HttpResponse res = null;
        BufferedReader in = null;
        try {
            String url = AppConfig.apiUrl + "/register.rhtml?authkey=" + AppConfig.keyString
                + "&username=" + deviceId[0] + "&clid=" + URLEncoder.encode(phoneNumber == null ? "" : phoneNumber, "UTF-8");
            // the auth key is left out of the log
            Logger.debug(Register.logTag, "register.rhtml?username=" + deviceId[0] + "&clid=" + phoneNumber);
            HttpGet getRequest = new HttpGet(url);
            HttpClient client = new DefaultHttpClient();
            res = client.execute(getRequest);
            int statusCode = res.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                in = new BufferedReader(new InputStreamReader(res.getEntity().getContent()));
                String inLine = in.readLine();
                // A first line starting with OK, or containing Duplicate entry, counts as success
                // and returns the device id, and KO marks a locked account. Anything else, a
                // non-200 status, an empty body or an exception leaves the result empty.
                if (!inLine.startsWith("OK") && !inLine.contains("Duplicate entry")) {
                    if (inLine.startsWith("KO")) {
                        result = "KO";
                    }
                } else {
                    Logger.debug(Register.logTag, "reg OK");
                    result = deviceId[0];
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
}
