/*
 * Reads and writes rows of the article table as GalnovexArticle objects, keyed by the id column.
 * Each data method is synchronized on this instance. Once past its null check, each method opens
 * the database through openHelper, runs its statements, and closes the database on a normal
 * return, so no handle is held between calls. Every insert and update method runs inside a
 * transaction, so a batch either commits whole or rolls back when a statement throws. Reads pass
 * the 17 selected columns to the GalnovexArticle constructor by position.
 */
package com.galnovex.groupclient.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.groupclient.model.GalnovexArticle;

import java.util.ArrayList;
import java.util.List;

public class DBOperator {

    /**
     * The constructor creates this helper once and every call shares it; each method gets a new
     * database handle from it rather than keeping one.
     */
    private DBOpenHelper openHelper;

    public DBOperator(Context context) {
        openHelper = new DBOpenHelper(context);
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Closes only the helper; the data methods have already closed the handles they opened
        // when they returned normally.
        if (openHelper != null) {
            openHelper.close();
        }
    }

    /**
     * 按类型查询文章列表，按日期倒序
     */
    public synchronized List<GalnovexArticle> getGalnovexArticleList(String articletype) {
        // This stays null when articletype is null, so callers get null for a missing type but an
        // empty list for a type with no rows.
        List<GalnovexArticle> datas = null;
        if (articletype != null) {
            SQLiteDatabase db = openHelper.getReadableDatabase();
            // The type is bound as a ? parameter, and rows come back ordered by the date column,
            // descending.
            Cursor cursor = db.rawQuery("select id,title,idea,date,score,author,source,shareways,type,click,commentnum,isjoin,titleimageurl,url,isread,ismeet,articletype from article where articletype = ? order by date desc", new String[]{articletype});
            datas = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Indexes 0 to 16 follow the select list exactly (index 3 is date, index 16 is
                // articletype), so reordering either the list or the constructor shifts every
                // later field.
                GalnovexArticle article = new GalnovexArticle(cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8),
                        cursor.getString(9), cursor.getString(10),
                        cursor.getString(11), cursor.getString(12),
                        cursor.getString(13), cursor.getString(14),
                        cursor.getString(15), cursor.getString(16)
                );
                datas.add(article);
            }
            cursor.close();
            db.close();
        }
        return datas;
    }

    /**
     * 按id查询文章
     */
    public synchronized GalnovexArticle getGalnovexArticle(String idarticleid) {
        // Null when idarticleid is null or when no row has that id.
        GalnovexArticle article = null;
        if (idarticleid != null) {
            SQLiteDatabase db = openHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select id,title,idea,date,score,author,source,shareways,type,click,commentnum,isjoin,titleimageurl,url,isread,ismeet,articletype from article where id = ? order by date desc", new String[]{idarticleid});
            // Each pass overwrites article, so if several rows share the id the last one wins. For
            // rows dated 2 and 1, sorted descending, the row dated 1 is returned.
            while (cursor.moveToNext()) {
                article = new GalnovexArticle(cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8),
                        cursor.getString(9), cursor.getString(10),
                        cursor.getString(11), cursor.getString(12),
                        cursor.getString(13), cursor.getString(14),
                        cursor.getString(15), cursor.getString(16));
            }
            cursor.close();
            db.close();
        }
        return article;
    }

    /**
     * 更新文章
     */
    public synchronized void updateGalnovexArticleList(List<GalnovexArticle> datas) {
        // Only rows that already exist change: an article whose id has no row matches nothing, and
        // isread and articletype keep their stored values.
        if (datas != null) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            // The whole list is one transaction: if any execSQL throws, endTransaction runs
            // without setTransactionSuccessful and every update in the batch rolls back.
            db.beginTransaction();
            try {
                //批量更新
                for (GalnovexArticle galnovexArticle : datas) {
                    //执行更新
                    db.execSQL("update article set id=?,title=?,idea=?,date=?,score=?,author=?,source=?,shareways=?,type=?,click=?,commentnum=?,isjoin=?,titleimageurl=?,url=?,ismeet=? where id=?",
                            new Object[]{galnovexArticle.id, galnovexArticle.title, galnovexArticle.idea, galnovexArticle.date, galnovexArticle.score, galnovexArticle.author, galnovexArticle.source,
                                    galnovexArticle.shareways, galnovexArticle.type, galnovexArticle.click, galnovexArticle.commentnum, galnovexArticle.isjoin, galnovexArticle.titleimageurl, galnovexArticle.url,
                                    galnovexArticle.ismeet, galnovexArticle.id});
                }
                //设置事务标识为成功
                db.setTransactionSuccessful();
            } finally {
                //结束事务
                db.endTransaction();
            }
            //关闭数据库
            db.close();
        }
    }

    /**
     * 更新文章
     */
    public synchronized void updateGalnovexArticleList(GalnovexArticle galnovexArticle) {
        // Runs the same update as the list version for one article, so isread and articletype are
        // not written here either.
        if (galnovexArticle != null) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                //执行更新
                db.execSQL("update article set id=?,title=?,idea=?,date=?,score=?,author=?,source=?,shareways=?,type=?,click=?,commentnum=?,isjoin=?,titleimageurl=?,url=?,ismeet=? where id=?",
                        new Object[]{galnovexArticle.id, galnovexArticle.title, galnovexArticle.idea, galnovexArticle.date, galnovexArticle.score, galnovexArticle.author, galnovexArticle.source,
                                galnovexArticle.shareways, galnovexArticle.type, galnovexArticle.click, galnovexArticle.commentnum, galnovexArticle.isjoin, galnovexArticle.titleimageurl, galnovexArticle.url,
                                galnovexArticle.ismeet, galnovexArticle.id});
                //设置事务标识为成功
                db.setTransactionSuccessful();
            } finally {
                //结束事务
                db.endTransaction();
            }
            //关闭数据库
            db.close();
        }
    }

    /**
     * 删除文章，id为空时删除全部
     */
    public synchronized void deleteGalnovexArticle(String id) {
        // The writable database is opened before the id check because both branches need it.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // A null or empty id falls through to the else branch, which deletes every row in the
        // table.
        if (id != null && id.length() > 0) {
            db.execSQL("delete from article where id=?", new Object[]{id});
        } else {
            // Runs outside a transaction, so each delete commits on its own.
            db.execSQL("delete from article ", new Object[]{});
        }

        //关闭数据库
        db.close();
    }

    /**
     * 插入文章
     */
    public synchronized void insertGalnovexArticleList(List<GalnovexArticle> datas) {
        // Writes all 17 columns, including isread and articletype, which the update methods leave
        // alone. The list is one transaction, so a failing row also undoes the rows inserted
        // before it.
        if (datas != null) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                //批量插入
                for (GalnovexArticle galnovexArticle : datas) {
                    //插入
                    db.execSQL(" insert into article (id,title,idea,date,score,author,source,shareways,type,click,commentnum,isjoin,titleimageurl,url,isread,ismeet,articletype)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{galnovexArticle.id, galnovexArticle.title, galnovexArticle.idea, galnovexArticle.date, galnovexArticle.score, galnovexArticle.author, galnovexArticle.source,
                                    galnovexArticle.shareways, galnovexArticle.type, galnovexArticle.click, galnovexArticle.commentnum, galnovexArticle.isjoin, galnovexArticle.titleimageurl, galnovexArticle.url,
                                    galnovexArticle.isread, galnovexArticle.ismeet, galnovexArticle.articletype});
                }
                //设置事务标识为成功
                db.setTransactionSuccessful();
            } finally {
                //结束事务
                db.endTransaction();
            }
            //关闭数据库
            db.close();
        }
    }

    /**
     * 插入文章
     */
    public synchronized void insertGalnovexArticleList(GalnovexArticle galnovexArticle) {
        // Single-article form of the insert, with the same 17 columns in the same order.
        if (galnovexArticle != null) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                //插入
                db.execSQL(" insert into article (id,title,idea,date,score,author,source,shareways,type,click,commentnum,isjoin,titleimageurl,url,isread,ismeet,articletype)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{galnovexArticle.id, galnovexArticle.title, galnovexArticle.idea, galnovexArticle.date, galnovexArticle.score, galnovexArticle.author, galnovexArticle.source,
                                galnovexArticle.shareways, galnovexArticle.type, galnovexArticle.click, galnovexArticle.commentnum, galnovexArticle.isjoin, galnovexArticle.titleimageurl, galnovexArticle.url,
                                galnovexArticle.isread, galnovexArticle.ismeet, galnovexArticle.articletype});
                //设置事务标识为成功
                db.setTransactionSuccessful();
            } finally {
                //结束事务
                db.endTransaction();
            }
            //关闭数据库
            db.close();
        }
    }

    /**
     * 标记文章为已读
     */
    public synchronized void updateGalnovexArticleRead(String newsid) {
        // Stores isread as the text '1', which getIsReadList later copies back into article
        // objects. An id with no row updates nothing.
        if (newsid != null) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                //更新
                db.execSQL("update article set isread='1' where id=?", new Object[]{newsid});
                //设置事务标识为成功
                db.setTransactionSuccessful();
            } finally {
                //结束事务
                db.endTransaction();
            }
            //关闭数据库
            db.close();
        }
    }

    /**
     * 更新  创建：已存在则更新，否则插入
     */
    public synchronized void insertOrUpdateGalnovexArticleList(List<GalnovexArticle> datas, String articletype) {
        // Upserts each article inside one transaction: it looks up the id, then updates the row if
        // it exists or inserts a new one.
        if (datas != null) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                //批量更新
                for (GalnovexArticle galnovexArticle : datas) {
                    // Only the row count is used, so the selected columns are never read.
                    Cursor cursor = db.rawQuery("select id,title,idea,date,score,author,source,shareways,type,click,commentnum,isjoin,titleimageurl,url,isread,ismeet,articletype from article where id = ? ", new String[]{String.valueOf(galnovexArticle.id)});
                    // For an existing row, every column except isread is overwritten, including
                    // articletype, so a read mark set by updateGalnovexArticleRead survives a
                    // refresh. A new row takes isread from the article object.
                    if (cursor.getCount() > 0) {
                        //更新
                        db.execSQL("update article set id=?,title=?,idea=?,date=?,score=?,author=?,source=?,shareways=?,type=?,click=?,commentnum=?,isjoin=?,titleimageurl=?,url=?,ismeet=?,articletype=? where id=?",
                                new Object[]{galnovexArticle.id, galnovexArticle.title, galnovexArticle.idea, galnovexArticle.date, galnovexArticle.score, galnovexArticle.author, galnovexArticle.source,
                                        galnovexArticle.shareways, galnovexArticle.type, galnovexArticle.click, galnovexArticle.commentnum, galnovexArticle.isjoin, galnovexArticle.titleimageurl, galnovexArticle.url,
                                        galnovexArticle.ismeet, galnovexArticle.articletype, galnovexArticle.id});
                    } else {
                        //插入
                        db.execSQL(" insert into article (id,title,idea,date,score,author,source,shareways,type,click,commentnum,isjoin,titleimageurl,url,isread,ismeet,articletype)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new Object[]{galnovexArticle.id, galnovexArticle.title, galnovexArticle.idea, galnovexArticle.date, galnovexArticle.score, galnovexArticle.author, galnovexArticle.source,
                                        galnovexArticle.shareways, galnovexArticle.type, galnovexArticle.click, galnovexArticle.commentnum, galnovexArticle.isjoin, galnovexArticle.titleimageurl, galnovexArticle.url,
                                        galnovexArticle.isread, galnovexArticle.ismeet, galnovexArticle.articletype});
                    }
                    // The cursor is closed on each pass, so the batch never holds one cursor per
                    // article.
                    cursor.close();
                }
                //设置事务标识为成功
                db.setTransactionSuccessful();
            } finally {
                //结束事务
                db.endTransaction();
            }
            //关闭数据库
            db.close();
        }
    }

    /**
     * 新闻 比较是否已读  已读返回  1 未返回 0
     */
    public synchronized List<GalnovexArticle> getIsReadList(List<GalnovexArticle> datas, String articletype) {
        // Sets isread on the caller's own objects and returns that same list; a null type, null
        // list or empty list returns null instead.
        if (articletype != null && datas != null && datas.size() > 0) {
            SQLiteDatabase db = openHelper.getReadableDatabase();
            for (GalnovexArticle galnovexArticle : datas) {
                // One query per article, with no transaction, since nothing is written.
                Cursor cursor = db.rawQuery("select id,isread from article where id = ?", new String[]{String.valueOf(galnovexArticle.id)});
                if (cursor.moveToNext()) {
                    // Column 1 is isread, copied as stored, for example '1' after
                    // updateGalnovexArticleRead.
                    galnovexArticle.isread = cursor.getString(1);
                } else {
                    // An article with no stored row counts as unread.
                    galnovexArticle.isread = "0";
                }
                cursor.close();
            }
            db.close();
        } else {
            datas = null;
        }
        return datas;
    }


}
