package com.quadarix.bobbleapp.sticker.dao;

import com.quadarix.bobbleapp.poptext.data.LayoutEntity;

import java.util.List;

/** Room DAO of the PopTextFont table: the downloaded pop text fonts. StickerDao2Impl implements it. */
public interface StickerDao2 {

    LayoutEntity findByUrl(String url);

    void insert(LayoutEntity... layoutEntities);

    void update(LayoutEntity layoutEntity);

    void delete(LayoutEntity layoutEntity);

    List<LayoutEntity> getAll();

    /** Points every font file under oldPath at newPath instead. */
    void replacePaths1(String oldPath, String newPath);

    /** Points every background image under oldPath at newPath instead. */
    void replacePaths2(String oldPath, String newPath);
}
