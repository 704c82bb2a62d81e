package com.tordera.billing;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file named fileName inside a folder named after uid on external
 * storage. Constructing the object starts the download on a background thread.
 */
public class DownloadTask
{
        private static final String TAG = "Download Task";
        private Context context;


        private String downloadUrl = "";
        private String uid,fileName;

        public DownloadTask(Context context, String uid,  String downloadUrl,String fileName)
        {
                this.context = context;
                this.uid=uid;
                this.fileName=fileName;
                this.downloadUrl = downloadUrl;

                // An AsyncTask runs only once, so every DownloadTask creates its own.
                DownloadingTask downloadingTask = new DownloadingTask();
                downloadingTask.execute();
        }

        //Start Downloading Task
        class DownloadingTask extends AsyncTask<Void, Void, Void>
        {
                /**
                 * Written on the background thread and read in onPostExecute. AsyncTask makes
                 * those writes visible there.
                 */
                File uidFolder = null;
                File outputFile = null;

                private DownloadingTask()
                {
                }

                @Override
                protected void onPreExecute()
                {
                        super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void result)
                {
                        try
                        {
                                // outputFile is null when doInBackground threw or the server did not answer 200.
                                if (outputFile != null)
                                {
                                        Log.e(TAG, "outputFile Created.");
                                }
                                else
                                {
                                        Log.e(TAG, "outputFile not Created.");
                                }

                        }
                        catch (Exception e)
                        {
                                e.printStackTrace();
                        }

                        super.onPostExecute(result);
                }

                @Override
                protected Void doInBackground(Void... params)
                {
                        try
                        {
                                URL url = new URL(downloadUrl);//Create Download URl
                                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                                c.setRequestMethod("GET");//Set Request Method to "GET" since we are getting data
                                c.connect();//connect the URL Connection



                                //If Connection response is not OK then show Logs
                                if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
                                {
                                        // Nothing is saved, so onPostExecute reports failure.
                                        Log.e(TAG, "Server returned HTTP " + c.getResponseCode()+ " " + c.getResponseMessage());
                                        c.disconnect();
                                        return null;
                                }


                                uidFolder = new File(Environment.getExternalStorageDirectory()+"/"+uid);

                                //If File is not present create directory
                                if (!uidFolder.exists())
                                {
                                        // mkdir creates just the last folder level, so the
                                        // external storage root must already exist.
                                        uidFolder.mkdir();
                                        Log.e(TAG, "Directory Created.");
                                }

                                outputFile = new File(uidFolder , fileName);//Create Output file in Main File

                                //Create New File if not present
                                if (!outputFile.exists())
                                {
                                        outputFile.createNewFile();
                                        Log.e(TAG, "File Created");
                                }

                                // Opening the stream truncates any existing file, so a repeat
                                // download replaces the old contents.
                                FileOutputStream fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location

                                InputStream is = c.getInputStream();//Get InputStream for connection

                                byte[] buffer = new byte[1024];//Set buffer type
                                int len1 = 0;//init length
                                try
                                {
                                        // read returns -1 at end of stream. Only the len1 bytes
                                        // actually read are written, so a short last chunk carries
                                        // no stale buffer bytes.
                                        while ((len1 = is.read(buffer)) != -1)
                                        {
                                                fos.write(buffer, 0, len1);//Write new file
                                        }
                                }
                                finally
                                {
                                        //Close all connection after doing task, also when a read fails
                                        fos.close();
                                        is.close();
                                        c.disconnect();
                                }
                        }

                        catch (Exception e)
                        {

                                //Read exception if something went wrong
                                e.printStackTrace();
                                // A partial file is removed and outputFile nulled, so no caller
                                // takes it for the audio and onPostExecute reports failure.
                                if (outputFile != null)
                                {
                                        outputFile.delete();
                                }
                                outputFile = null;
                                Log.e(TAG, "Download Error Exception " + e.getMessage());
                        }

                        return null;
                }
        }
}
