/*
 * Reads a JSON response and, for each of six onboarding step keys under "steps" that carries an
 * "audioURL", starts an asynchronous AndroidNetworking download into the private resources/audio
 * folder. Each step gets its own DownloadListener. When a download finishes, the listener records
 * the file's local path in GrowthPreferences under the step key and deletes the file recorded
 * there before if its path differs. Parsing, folder creation and starting the downloads run on the
 * caller's thread, while completion is handled later in the listener.
 */
package com.quadarix.bobbleapp.audio

import com.quadarix.bobbleapp.util.StringUtils2

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.prefs.AppPreferences
import com.quadarix.bobbleapp.util.MediaStorage

import java.io.File
import java.io.IOException

import org.json.JSONObject

object AudioDownloader {

    /**
     * Checks welcome, enableKB, dataSecurityWarning, selectKB, selectKBLayout and personaliseKB in
     * that order. A missing step or audioURL skips only that step. Any exception, such as a step
     * value that is not a JSON object, skips every step after it, because one catch wraps them
     * all.
     */
    fun downloadAudioSteps(response:String){
        try {
            val jsonObject = JSONObject(response)
            if(jsonObject.has("steps")){
                val stepsObject = jsonObject.getJSONObject("steps")
                if(stepsObject.has("welcome")){
                    val deleteObject = stepsObject.getJSONObject("welcome")
                    if(deleteObject.has("audioURL")){
                        val url = deleteObject.getString("audioURL")
                        downloadAudio("welcome",url)
                    }
                }
                if(stepsObject.has("enableKB")){
                    val enableKbObject = stepsObject.getJSONObject("enableKB")
                    if(enableKbObject.has("audioURL")){
                        val url = enableKbObject.getString("audioURL")
                        downloadAudio("enableKB",url)
                    }
                }
                if(stepsObject.has("dataSecurityWarning")){
                    val selectKbObject = stepsObject.getJSONObject("dataSecurityWarning")
                    if(selectKbObject.has("audioURL")){
                        val url = selectKbObject.getString("audioURL")
                        downloadAudio("dataSecurityWarning",url)
                    }
                }
                if(stepsObject.has("selectKB")){
                    val selectKbObject = stepsObject.getJSONObject("selectKB")
                    if(selectKbObject.has("audioURL")){
                        val url = selectKbObject.getString("audioURL")
                        downloadAudio("selectKB",url)
                    }
                }
                if(stepsObject.has("selectKBLayout")){
                    val enableKbObject = stepsObject.getJSONObject("selectKBLayout")
                    if(enableKbObject.has("audioURL")){
                        val url = enableKbObject.getString("audioURL")
                        downloadAudio("selectKBLayout",url)
                    }
                }
                if(stepsObject.has("personaliseKB")){
                    val enableKbObject = stepsObject.getJSONObject("personaliseKB")
                    if(enableKbObject.has("audioURL")){
                        val url = enableKbObject.getString("audioURL")
                        downloadAudio("personaliseKB",url)
                    }
                }
            }
        }catch (e:Exception){}
    }

    private fun downloadAudio(stepValue:String,url:String){
        if(StringUtils2.isEmpty(url))return
        // The local name comes from the URL, so a URL with the same name as an earlier one lands
        // on the same local path, and that file is then kept rather than deleted on completion.
        val fileName = MediaStorage.getFileName(url)
        val context = BobbleApp.getInstance().appContext
        val filePath = AppPreferences.getInstance().getPrivatePath(File.separator+"resources"+File.separator+"audio")
        val localPath = filePath+File.separator+fileName
        val localFolder = File(filePath)
        // When the folder is missing, MediaStorage creates it from the same two segments before
        // the download writes into it.
        if(!localFolder.exists()){
            MediaStorage.getOrCreateDir(context,"resources", "audio")
        }
        AndroidNetworking.download(url, filePath, fileName)
            .setPriority(Priority.IMMEDIATE) // passing IMMEDIATE to set the priority
            .build()
            .startDownload(DownloadListener(stepValue,localPath))
    }

    class DownloadListener(private val stepValue: String,private val localPath: String) :
        com.androidnetworking.interfaces.DownloadListener {
        override fun onDownloadComplete() {
            val oldPath = GrowthPreferences.getInstance().getStringPreference(stepValue)
            // Deletes the old file only when the step pointed to a different path: with old
            // .../audio/a.mp3 and new .../audio/b.mp3, a.mp3 is removed before b.mp3 is recorded.
            if(StringUtils2.isNotEmpty(oldPath) && oldPath != localPath){
                try {
                    val oldFile = File(oldPath)
                    if(oldFile.exists()){
                        oldFile.delete()
                    }
                }catch (e:IOException){}
            }
            GrowthPreferences.getInstance().putStringPreference(stepValue,localPath)
        }

        /**
         * A failed download leaves the step's recorded path and its file as they were.
         */
        override fun onError(anError: com.androidnetworking.error.ANError?) {}
    }

}
