/*
 * Downloads the rates file in the background into the app-private file rates, reporting percent
 * progress to TabRates, then fetches currencies from the API. Back on the UI thread, a successful
 * run stores the update time and currencies in preferences. In every case the dialog shown in
 * onPreExecute is dismissed, and the rates file is parsed into TabRates.rates, which then backs a
 * new RatesAdapter on the country list.
 */
package com.selvoza.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.CarrierApiClient;
import com.selvoza.toolbox.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

final class RatesDownloadTask extends AsyncTask<Object, Object, Object> {
    final TabRates tabRates;

    RatesDownloadTask(TabRates ratesTab) {
        super();
        this.tabRates = ratesTab;
    }

    /**
     * Returns "OK" on success and null when any step throws, including the currency fetch that
     * runs after the file is written.
     */
    private String downloadRates(String ... urls) {
        try {
            URL url = new URL(urls[0]);
            URLConnection ucon = url.openConnection();
            ucon.connect();
            int contentLength = ucon.getContentLength();
            Logger.debug("ANDRO_ASYNC", "Lenght of file: " + contentLength);
            InputStream bufferedInputStream = new BufferedInputStream(ucon.getInputStream());
            OutputStream fileOutputStream = this.tabRates.openFileOutput("rates", Context.MODE_PRIVATE);
            byte[] data = new byte[1024];
            long total = 0;
            int count;
            while ((count = bufferedInputStream.read(data)) != -1) {
                total += count;
                // Percent done, e.g. 1024 of 2048 bytes gives 50; when no length is known,
                // getContentLength is -1 and progress stays 0.
                long progress = contentLength > 0 ? 100 * total / contentLength : 0;
                // Progress travels as a String array, which onProgressUpdate casts back and
                // parses.
                publishProgress(new String[]{"" + (int) progress});
                fileOutputStream.write(data, 0, count);
            }

            fileOutputStream.flush();
            fileOutputStream.close();
            bufferedInputStream.close();
            this.tabRates.currencies = new CarrierApiClient().fetchRates(AppConfig.apiUrl);
            return "OK";
        } catch (Exception e) {
            Logger.error("Rates", "can't update rates");
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object ... url) {
        // execute must be given a String array, or this cast throws; only the first URL is used.
        return this.downloadRates((String[]) url);
    }

    @Override
    protected final void onPostExecute(Object string) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
            this.tabRates.getBaseContext());
        // Only the preferences depend on success; the existing rates file is parsed below either
        // way.
        if (string != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("lastrateupdate",
                new Date().getTime());
            editor.putString("currencies", this.tabRates.currencies);
            editor.commit();
        }
        this.tabRates.dismissDialog(0);
        boolean ratesParsed = true;
        try {
            InputStream fileInputStream = this.tabRates.openFileInput("rates");
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String lastCode = "";
            String line;
            // The list is cleared before reading, so a failure partway through leaves only the
            // rows read so far, and the adapter below is not rebuilt.
            this.tabRates.rates.clear();
            // one entry per code; the file is tab separated
            while ((line = bufferedReader.readLine()) != null) {
                String currentCode = line.split("\\t")[0];
                // Only adjacent repeats collapse: codes A, A, B, A give entries A, B, A. Each line
                // needs at least four tab-separated columns, the fourth being the rate, or parsing
                // stops with ratesParsed false.
                if (!lastCode.equals(currentCode))
                    this.tabRates.rates.add(new RateEntry(currentCode, line.split("\\t")[3]));
                lastCode = currentCode;
            }
            fileInputStream.close();
        } catch (Exception e) {
            ratesParsed = false;
            Logger.error("Rates", "error reading rates: " );
        }
        if (ratesParsed) {
            this.tabRates.ratesAdapter = new RatesAdapter(this.tabRates, this.tabRates.rates);
            this.tabRates.countryList = (ListView) this.tabRates.findViewById(R.id.ctrylist);
            this.tabRates.countryList.setAdapter(this.tabRates.ratesAdapter);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.tabRates.showDialog(0);
    }

    @Override
    protected final void onProgressUpdate(Object ... values) {
        String[] strArray = (String[]) values;
        Logger.debug("ANDRO_ASYNC", strArray[0]);
        this.tabRates.progressDialog.setProgress(Integer.parseInt(strArray[0]));
    }
}
