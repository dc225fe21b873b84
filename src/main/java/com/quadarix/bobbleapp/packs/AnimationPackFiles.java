package com.quadarix.bobbleapp.packs;

import android.content.Context;

import com.androidnetworking.common.Priority;
import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.prefs.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of the downloaded GIF (animation) packs: one folder per pack, where the renderers read
 * its assets, and the pack's downloaded flag kept in step with it.
 */
public class AnimationPackFiles {

    static File packDirectory(long packId) {
        return new File(AppPreferences.getInstance().getFilePath(File.separator + "resources" + File.separator
                + "bobbleAnimationPack" + File.separator + "bobble_animation_pack_" + packId + File.separator));
    }

    /**
     * The packs whose files are on this device.
     */
    public static List<AnimationPack> filterAvailable(Context context, List<AnimationPack> packs) {
        List<AnimationPack> available = new ArrayList<>();
        if (packs == null) {
            return available;
        }
        for (AnimationPack pack : packs) {
            if (pack != null && pack.isDownloaded() && pack.getId() != null && packDirectory(pack.getId()).isDirectory()) {
                available.add(pack);
            }
        }
        return available;
    }

    /**
     * The packs the GIF tabs show: the downloaded ones, and the pack a deep link is bringing in.
     */
    public static List<AnimationPack> filterPacks(Context context, List<AnimationPack> packs, long deepLinkPackId) {
        if (packs == null) {
            return null;
        }
        List<AnimationPack> shown = new ArrayList<>();
        for (AnimationPack pack : packs) {
            if (pack != null && (pack.isDownloaded() || (pack.getId() != null && pack.getId() == deepLinkPackId))) {
                shown.add(pack);
            }
        }
        return shown;
    }

    public static void markDownloaded(Context context, long packId) {
        AnimationPack pack = AnimationPackRepository.findById(packId);
        if (pack != null) {
            pack.setDownloaded(true);
            AnimationPackRepository.save(pack);
        }
    }

    /**
     * Deletes the pack's folder and marks it not downloaded.
     */
    public static void deletePackFiles(Context context, long packId) {
        deleteRecursively(packDirectory(packId));
        AnimationPack pack = AnimationPackRepository.findById(packId);
        if (pack != null) {
            pack.setDownloaded(false);
            AnimationPackRepository.save(pack);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Creates the folder the packs are unpacked into. */
    public static void prepareFiles(Context context) {
        File root = packDirectory(0).getParentFile();
        if (root != null && !root.exists()) {
            root.mkdirs();
        }
    }

    /** Downloads again the packs that are marked downloaded but whose files are gone. */
    public static void download(Context context) {
        for (AnimationPack pack : AnimationPackRepository.findAll()) {
            if (pack != null && pack.isDownloaded() && pack.getId() != null && !packDirectory(pack.getId()).isDirectory()) {
                ApiRequests.downloadBobbleAnimationPack(context, pack.getId(), 0, null, -1, "auto_download", null, true,
                        Priority.MEDIUM, null);
            }
        }
    }
}
