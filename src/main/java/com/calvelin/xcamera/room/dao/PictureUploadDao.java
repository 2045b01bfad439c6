/*
 * Declares PictureUpEntity operations beyond EntityDao: deletion by file name or of every row, a
 * full listing, and single-row lookups by file name or source file path.
 */
package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.PictureUpEntity;

import java.util.List;

public interface PictureUploadDao extends EntityDao<PictureUpEntity> {
   void deleteByFileName(String fileName);

   void deleteAll();

   List<PictureUpEntity> getAll();

   PictureUpEntity getByFileName(String filePath);

   PictureUpEntity getBySourceFilePath(String sourceFilePath);
}
