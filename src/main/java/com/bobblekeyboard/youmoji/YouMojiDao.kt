package com.bobblekeyboard.youmoji

/** Room DAO of the YouMojiModel table; YouMojiDaoImpl implements it. */
interface YouMojiDao {
    fun insert(youMoji: YouMojiModel): Long

    /** Newest first. */
    fun getAll(): List<YouMojiModel>

    fun delete(youMoji: YouMojiModel)

    /** Points every YouMoji image under oldPath at newPath instead. */
    fun replacePaths(oldPath: String, newPath: String)
}
