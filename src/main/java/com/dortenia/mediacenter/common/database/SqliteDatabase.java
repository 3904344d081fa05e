/*
 * Implements BaseDatabase on Android SQLite through a DatabaseHelper built per instance from a
 * Context and a database name. Queries open the readable database, pass arguments to rawQuery as
 * strings and map every cursor row with a RowMapper. All writes go through the synchronized
 * update, which runs one statement in its own transaction and reports 1 or 0. Exceptions are
 * caught inside the methods: a failed query returns the rows read so far, tableExists returns
 * false and update returns 0. closeAfterUse decides whether the SQLiteDatabase is closed after
 * each call.
 */
package com.dortenia.mediacenter.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.common.persistence.BaseDatabase;
import com.dortenia.mediacenter.common.persistence.RowMapper;
import com.dortenia.mediacenter.common.persistence.SqlQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SqliteDatabase
 * @Description: Sqlite数据库
 * 
 */
public class SqliteDatabase extends BaseDatabase
{
	private DatabaseHelper helper;
	/**
	 * When true, each query, tableExists and update closes the SQLiteDatabase it opened; when
	 * false it stays open until close() is called.
	 */
	private boolean closeAfterUse;
	
	public SqliteDatabase(Context context, String db) {
		super();
		helper = new DatabaseHelper(context, db);
		// The two-argument constructor always closes after every call.
		closeAfterUse = true;
	}
	
	public SqliteDatabase(Context context, String db, boolean closeAfterUse) {
		super();
		helper = new DatabaseHelper(context, db);
		this.closeAfterUse = closeAfterUse;
	}

	/**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#query(com.dortenia.mediacenter.common.persistence.SqlQuery)
     */
    public List query(SqlQuery query)
    {
    	String sql = query.getSql();
        RowMapper mapper = query.getMapper();
        return query(sql, query.getArgs().toArray(), mapper);
    }
    
    public List query(String sql)
    {
        // With no mapper given, cursor rows are turned into objects by DefaultCursorMapper.
        return query(sql, new DefaultCursorMapper());
    }
    
    public List query(String sql, RowMapper mapper)
    {
    	// Null args reach rawQuery as null selection arguments, which fits SQL with no
    	// placeholders.
    	return query(sql, null, mapper);
    }
    
    public List query(String sql, Object[] args)
    {
        return query(sql, args, new DefaultCursorMapper());
    }
    
    public List query(String sql, Object[] args, RowMapper mapper)
    {
    	List result=new ArrayList();
    	SQLiteDatabase sqlite=null;
		Cursor cursor = null;
		try{
			sqlite = helper.getReadableDatabase();
			String[] strArg = null;
			if(args != null){
	        	strArg = new String[args.length];
				for(int i=0; i<args.length; i++){
					// Values are bound as text, so 5 becomes "5"; a null element stays null in
					// strArg.
					if(args[i]!=null)
						strArg[i]=String.valueOf(args[i]);
				}
	        }
			cursor = sqlite.rawQuery(sql, strArg);
			while(cursor.moveToNext()){
				result.add(mapper.map(cursor));
			}
			
		}catch (Exception e) {
			// 查询出错时返回已读取的结果
		} finally {
			if(cursor != null)
				cursor.close();
			// The cursor is always closed first, so the database is not closed while the cursor is
			// still open.
			if(closeAfterUse && sqlite != null) {
				try {
					sqlite.close();
				} catch (SQLiteException e1) {
					e1.printStackTrace();
				}
			}
		}
        
        return result;
    }
    
    /**
     * 关闭数据库帮助类
     */
    public void close(){
    	helper.close();
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#batch(java.lang.String, java.util.List)
     */
    public int[] batch(String sql, List list)
    {
        // One update per Object[] of arguments, each in its own transaction; 1 or 0 as update gives.
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = update(sql, (Object[]) list.get(i));
        }
        return result;
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#batch(java.util.List)
     */
    public int[] batch(List list)
    {        
        // Unlike batch(sql, list), each SqlQuery keeps its own SQL, so the elements may run
        // different statements.
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++)
        {
            SqlQuery query = (SqlQuery) list.get(i);
            result[i] = update(query.getSql(), query.getArgs().toArray());
        }
        return result;
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#update(java.lang.String)
     */
    public int update(String sql)
    {
        return update(sql, null);
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#execute(com.dortenia.mediacenter.common.persistence.SqlQuery)
     */
    public boolean execute(SqlQuery query)
    {
        return execute(query.getSql(), query.getArgs().toArray());
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#execute(java.lang.String, java.lang.Object[])
     */
    public boolean execute(String sql, Object[] objArr)
    {
        // The result shows whether update finished without an exception, not whether any row
        // changed.
        return update(sql, objArr) != 0;
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#insert(com.dortenia.mediacenter.common.persistence.SqlQuery)
     */
    public boolean insert(SqlQuery sqlQuery)
    {
        return insert(sqlQuery.getSql(), sqlQuery.getArgs().toArray());
    }
    
    @Override
    public boolean tableExists(String tableName) {
    	boolean result=false;
    	if(!StringUtils.isEmpty(tableName)) {
    		SQLiteDatabase sqlite=null;
			Cursor cursor = null;
			try{
				sqlite = helper.getReadableDatabase();
				// The name is trimmed and compared exactly against table entries in sqlite_master,
				// so indexes and views with that name do not count.
				cursor = sqlite.rawQuery("select count(*) as c from sqlite_master where type ='table' and name =?", new String[]{tableName.trim()});
				if(cursor.moveToNext()){
					int count = cursor.getInt(0);
					if(count>0)
						result = true;
				}
			}catch (Exception e) {
				// 出错时返回当前结果
			} finally {
				if(cursor != null)
					cursor.close();
				if(closeAfterUse && sqlite != null) {
					sqlite.close();
				}
			}
    	}
		return result;
	}
	
	/**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#insert(java.lang.String,
     *      java.lang.Object[])
     */
    public boolean insert(String sql, Object[] args)
    {
        return update(sql, args) != 0;
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#delete(com.dortenia.mediacenter.common.persistence.SqlQuery)
     */
    public boolean delete(SqlQuery sqlQuery)
    {
        return delete(sqlQuery.getSql(), sqlQuery.getArgs().toArray());
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#delete(java.lang.String,
     *      java.lang.Object[])
     */
    public boolean delete(String sql, Object[] args)
    {
        return update(sql, args) != 0;
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#update(java.lang.String,
     *      java.lang.Object[])
     */
    public synchronized int update(String sql, Object[] args)
    {
        SQLiteDatabase sqlite=null;
        // execSQL with bind arguments rejects a null array, so a missing argument list is replaced
        // with an empty one.
        if(args == null){
        	args = new Object[0];
        }
        int result=0;
        try{
			sqlite = helper.getWritableDatabase();
			sqlite.beginTransaction();
			try {
				sqlite.execSQL(sql,args);
				// endTransaction commits only after setTransactionSuccessful; if execSQL throws,
				// this line is skipped and the transaction rolls back.
				sqlite.setTransactionSuccessful();
			} finally {
				sqlite.endTransaction();
			}
			
			// 1 marks a statement that ran without an exception, so an UPDATE matching zero rows
			// still gives 1.
			result = 1;
		}catch (Exception e) {
		} finally {
			if(closeAfterUse && sqlite != null) {
				try {
					sqlite.close();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}
        return result;
    }
    
}
