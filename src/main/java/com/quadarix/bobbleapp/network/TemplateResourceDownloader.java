/*
 * Downloads template background images and face images into the shared resource cache, and tells
 * one subscribed DownloadListener when a template has every image it needs. requestDownload
 * records each interested id against the image URL in currentlyDownloadingUrlMap through
 * isAlreadyRequested, so a URL already in flight is not fetched twice. When a download finishes, a
 * background task writes the local path into the database rows and calls markDownloadComplete.
 * That method runs checkForResources for every id waiting on the URL, and a template whose face
 * files and background file all exist on disk is reported and its interest dropped. Every change
 * to the map is made under downloadLock, and subscribe empties the map before storing the
 * listener, so ids from an earlier subscriber are forgotten.
 */
package com.quadarix.bobbleapp.network;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.callbacks.DownloadListener;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.database.TemplateActorDao;
import com.quadarix.bobbleapp.database.TemplateDao;
import com.quadarix.bobbleapp.database.repository.CharacterRepository;
import com.quadarix.bobbleapp.database.repository.FaceRepository;
import com.quadarix.bobbleapp.database.repository.TemplateActorRepository;
import com.quadarix.bobbleapp.database.repository.TemplateRepository;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics.ResourceCacheManager;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class TemplateResourceDownloader {
    private static TemplateResourceDownloader instance;
    private final Context appContext;
    /**
     * Cache directory read once in the constructor; every file is written here as
     * template_bg_<id>.png or face_<id>.png, and those same paths are stored in the database on
     * completion.
     */
    private final String downloadDirectory;
    /**
     * Guards currentlyDownloadingUrlMap and the id lists inside it; the lists are plain
     * ArrayLists, so they need this lock even though the map itself is concurrent.
     */
    private static final Object downloadLock = new Object();
    /**
     * Serialises checkForResources, so the database reads and the completion call for one id do
     * not interleave with another check.
     */
    private static final Object resourceLock = new Object();
    // url being downloaded -> ids of the templates waiting for it
    private ConcurrentHashMap<String, List<Long>> currentlyDownloadingUrlMap;
    /**
     * The single subscriber; while it is null, checkForResources returns at once, so completions
     * that arrive after unSubscribe are neither checked nor reported.
     */
    private DownloadListener listener;

    private TemplateResourceDownloader() {
        currentlyDownloadingUrlMap = new ConcurrentHashMap<>();
        appContext = BobbleApp.getInstance().getApplicationContext();
        downloadDirectory = ResourceCacheManager.getInstance().getCacheDirectoryPath();
    }

    public static TemplateResourceDownloader getInstance(){
        if (instance == null){
            synchronized (TemplateResourceDownloader.class){
                instance = new TemplateResourceDownloader();
            }
        }
        return instance;
    }

    /**
     * Drops this id from every URL it waits on; a network request is cancelled only when the id
     * was its last waiter, so other ids keep their download.
     */
    public void cancelDownload(long id){
        Logger.log("TemplateResourceDownloader", "cancelDownload for interestedId : "+id);
        removeInterest(id);
    }

    private void removeInterest(long id) {
        try {
            synchronized (downloadLock){
                Iterator<Map.Entry<String, List<Long>>> iterator
                        = currentlyDownloadingUrlMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<Long>> entry = iterator.next();
                    if(entry.getValue().contains(id)){
                        // With one waiter left, the request is cancelled by its tag, which
                        // downloadTemplate and downloadFace set to the URL, and the entry is
                        // removed through the iterator; otherwise only the id is taken out.
                        // Example: waiters [5, 9] and id 9 leave [5] with the download still
                        // running.
                        if(entry.getValue().size() == 1){
                            AndroidNetworking.cancel(entry.getKey());
                            iterator.remove();
                        } else {
                            entry.getValue().remove(id);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the template background as template_bg_<id>.png, tagged with its URL so
     * removeInterest can cancel it by that URL.
     */
    private void downloadTemplate(final Template template){
        Logger.log("TemplateResourceDownloader", "downloadTemplate template id : "+template.getId());
        final String url = template.getImageUrl();
        Logger.log("TemplateResourceDownloader", "downloadFace template url : "+url);
        final String fileName = "template_bg_"+template.getId();
        AndroidNetworking.download(url, downloadDirectory, fileName+".png")
                .setTag(url)
                .setPercentageThresholdForCancelling(ShareUtils2.getImageCompressionQuality())
                .setPriority(com.androidnetworking.common.Priority.HIGH)
                .build()
                .setAnalyticsListener(new com.androidnetworking.interfaces.AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("TemplateResourceDownloader", "api_call_download_template_" + template.getServerId() + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                        EventTracker.getInstance().logEventAt("api_call", "download_template_" + template.getServerId(), String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                    }
                })
                .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Completion work moves to a background executor because it queries and
                        // writes the database and then runs checkForResources.
                        TaskExecutor.getInstance().getExecutors().background().submit(new Callable<Object>() {
                            @Override
                            public Object call() {
                                ResourceCacheManager.getInstance().removeResource(fileName);
                                // Every template row with this image URL receives the one
                                // downloaded file, since they all shared a single entry in the URL
                                // map.
                                List<Template> templates = TemplateRepository.getTemplateDao().queryBuilder().where(TemplateDao.Properties.ImageUrl.eq(url)).list();
                                if(templates.size() > 0){
                                    for(Template newTemplate: templates){
                                        newTemplate.setImageLocalPath(downloadDirectory+ File.separator+fileName+".png");
                                        newTemplate.setDownloadImage(false);
                                        Logger.log("TemplateResourceDownloader", "template database updated for id "+newTemplate.getId());
                                        TemplateRepository.saveTemplate(newTemplate);
                                    }
                                }
                                // Runs only after the rows are saved, so checkForResources finds
                                // the new local path.
                                markDownloadComplete(url);
                                return null;
                            }
                        });
                    }
                    @Override
                    public void onError(com.androidnetworking.error.ANError error) {
                        ErrorResponseParseUtil.logError(error, "downloadTemplate id : "+template.getId());
                        Logger.log("TemplateResourceDownloader", "downloadTemplate error template id : "+template.getId());
                        Logger.log("TemplateResourceDownloader", "downloadTemplate remove url on error : "+url);
                        // On failure the whole URL entry is dropped with all its waiters, and
                        // nobody is notified; a later requestDownload for that URL starts a fresh
                        // download.
                        synchronized (downloadLock){
                            currentlyDownloadingUrlMap.remove(url);
                            Logger.log("TemplateResourceDownloader", "downloadTemplate error currentlyDownloadingUrlMap size after removal: "+currentlyDownloadingUrlMap.size());
                        }
                    }
                });
    }

    /**
     * Same flow as downloadTemplate but for a face image stored as face_<id>.png; only the Face
     * object passed in is updated, not other rows sharing the URL.
     */
    private void downloadFace(final Face face){
        Logger.log("TemplateResourceDownloader", "downloadFace face id : "+face.getId());
        final String url = face.getImageUrl();
        Logger.log("TemplateResourceDownloader", "downloadFace face url : "+url);
        final String fileName = "face_"+face.getId();
        AndroidNetworking.download(url, downloadDirectory, fileName+".png")
                .setTag(url)
                .setPercentageThresholdForCancelling(ShareUtils2.getImageCompressionQuality())
                .setPriority(com.androidnetworking.common.Priority.HIGH)
                .build()
                .setAnalyticsListener(new com.androidnetworking.interfaces.AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("TemplateResourceDownloader", "api_call_download_face_" + face.getServerId() + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                        EventTracker.getInstance().logEventAt("api_call", "download_face_" + face.getServerId(), String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                    }
                })
                .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        TaskExecutor.getInstance().getExecutors().background().submit(new Callable<Object>() {
                            @Override
                            public Object call() {
                                ResourceCacheManager.getInstance().removeResource(fileName);
                                face.setLocalImage(downloadDirectory+ File.separator+fileName+".png");
                                face.setDownloadImage(false);
                                FaceRepository.save(face);
                                markDownloadComplete(url);
                                return null;
                            }
                        });
                    }
                    @Override
                    public void onError(com.androidnetworking.error.ANError error) {
                        ErrorResponseParseUtil.logError(error, "downloadFace id : "+face.getId());
                        Logger.log("TemplateResourceDownloader", "downloadFace error face id : "+face.getId());
                        Logger.log("TemplateResourceDownloader", "downloadFace remove url on error : "+url);
                        synchronized (downloadLock){
                            currentlyDownloadingUrlMap.remove(url);
                            Logger.log("TemplateResourceDownloader", "downloadFace error currentlyDownloadingUrlMap size after removal: "+currentlyDownloadingUrlMap.size());
                        }
                    }
                });
    }

    /**
     * Returns true when the URL is already being downloaded; the id is appended if it is not yet
     * on its list. Otherwise the URL is mapped to a new list holding just this id, and false tells
     * the caller to start a download.
     */
    private boolean isAlreadyRequested(String url, long id){
        synchronized (downloadLock){
            if(currentlyDownloadingUrlMap.containsKey(url)){
                // A repeat request from the same id adds nothing, so each id appears at most once
                // per URL list, which keeps removeInterest's size check meaningful.
                if(!currentlyDownloadingUrlMap.get(url).contains(id)){
                    currentlyDownloadingUrlMap.get(url).add(id);
                }
                Logger.log("TemplateResourceDownloader", "isAlreadyARequestWithGivenUrl : returning true url : "+url +" interestedId : "+id);
                return true;
            } else {
                List<Long> id_list = new ArrayList<>();
                id_list.add(id);
                currentlyDownloadingUrlMap.put(url, id_list);
                Logger.log("TemplateResourceDownloader", "isAlreadyARequestWithGivenUrl : returning false url : "+url +" interestedId : "+id);
                return false;
            }
        }
    }

    /**
     * Runs on the background task after the database write; it re-checks every id that waited on
     * this URL, then removes the URL whether or not those ids are complete, so an id still missing
     * another image stays listed only under that image's URL.
     */
    private void markDownloadComplete(String url){
        Logger.log("TemplateResourceDownloader", "markDownloadComplete url : "+url);
        synchronized (downloadLock){
            // Starts from an empty list, so a URL already removed by cancelDownload or subscribe
            // simply skips the checks.
            List<Long> id_list = new ArrayList<>();
            if(currentlyDownloadingUrlMap.containsKey(url)){
                id_list = currentlyDownloadingUrlMap.get(url);
            }
            if(id_list != null) {
                // copy, since checkForResources may remove ids from this list
                for (long id : new ArrayList<>(id_list)) {
                    // checkForResources may call removeInterest, which takes downloadLock again;
                    // Java monitors are reentrant, so this nested lock does not block.
                    checkForResources(id);
                }
            }
            Logger.log("TemplateResourceDownloader", "markDownloadComplete remove url: "+url);
            currentlyDownloadingUrlMap.remove(url);
            Logger.log("TemplateResourceDownloader", "markDownloadComplete currentlyDownloadingUrlMap size after removal: "+currentlyDownloadingUrlMap.size());
        }
    }


    /**
     * Decides completeness from the files on disk, not from which download just finished. The id
     * is looked up as a template id; each actor's character face must have an existing local
     * image, and the template's own image path must exist. Example: a template with two actors
     * whose faces are present but whose background file is absent stays pending.
     */
    private void checkForResources(long id){
        Logger.log("TemplateResourceDownloader", "checkForResources id : "+id);
        if(listener != null) {
            synchronized (resourceLock) {
                boolean allResources = true;
                Template template = TemplateRepository.findTemplateById(id);
                final List<TemplateActor> templateActors = TemplateActorRepository.getTemplateActorDao().queryBuilder().where(TemplateActorDao.Properties.TemplateId.eq(template.getId())).list();
                for(TemplateActor templateActor: templateActors){
                    com.quadarix.bobbleapp.database.Character character = CharacterRepository.findById(templateActor.getCharacterId());
                    // Actors with no character or no face id do not hold back completion.
                    if(character != null && character.getFaceId() != null){
                        Face face = FaceRepository.findById(character.getFaceId().longValue());
                        if(face != null){
                            if(!FileUtils2.isFileAvailable(appContext,face.getLocalImage())){
                                allResources = false;
                            }
                        } else {
                            allResources = false;
                        }
                    }
                }
                if(template.getImageLocalPath() == null || !FileUtils2.isFileAvailable(appContext,template.getImageLocalPath())){
                    Logger.log("TemplateResourceDownloader", "hasAllResources template is not present for url : "+template.getImageUrl());
                    allResources = false;
                }
                // Notifies first, then removes the id from every URL list, so the same template is
                // not reported again when its other downloads finish.
                if(allResources){
                    notifyOnCompleteDownload(id);
                    removeInterest(id);
                }
            }
        }
    }

    /**
     * Resets tracking for a new subscriber: cancels requests tagged "TemplateResourceDownloader",
     * empties the URL map, then stores the listener.
     */
    public void subscribe(DownloadListener listener){
        Logger.log("TemplateResourceDownloader", "subscribe");
        AndroidNetworking.cancel("TemplateResourceDownloader");
        synchronized (downloadLock){
            if(currentlyDownloadingUrlMap != null){
                currentlyDownloadingUrlMap.clear();
            } else {
                currentlyDownloadingUrlMap = new ConcurrentHashMap<>();
            }
        }
        this.listener = listener;
    }

    public void unSubscribe(){
        Logger.log("TemplateResourceDownloader", "unSubscribe");
        this.listener = null;
    }

    public void notifyOnCompleteDownload(long id){
        // Reads the field once into a local, so an unSubscribe between the null check and the call
        // cannot leave it calling a null listener; locking on the listener serialises
        // notifications to it.
        DownloadListener currentListener = this.listener;
        if(currentListener == null){
            return;
        }
        synchronized (currentListener){
            Logger.log("TemplateResourceDownloader", "notifyOnCompleteDownload for id : "+id);
            currentListener.onDownloadComplete(id);
        }
    }

    /**
     * Accepts a Template or a Face; other types and objects with no image URL are ignored.
     * interestedId is later passed to checkForResources, which looks it up as a template id, even
     * when a Face is passed.
     */
    public void requestDownload(Object object, long interestedId){
        if(object instanceof Template){
            Logger.log("TemplateResourceDownloader", "requestDownload template interestedId : "+interestedId);
            Template template = (Template)object;
            // isAlreadyRequested both records the interest and decides whether to download; it is
            // evaluated last, so a null URL records nothing.
            if(template != null && template.getImageUrl() != null && !isAlreadyRequested(template.getImageUrl(), interestedId)){
                downloadTemplate(template);
            }
        } else if(object instanceof Face){
            Logger.log("TemplateResourceDownloader", "requestDownload Face interestedId : "+interestedId);
            Face face = (Face) object;
            if(face != null && face.getImageUrl() != null && !isAlreadyRequested(face.getImageUrl(), interestedId)){
                downloadFace(face);
            }
        }
    }

}
