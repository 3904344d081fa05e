/*
 * Runs SQL over JDBC for BaseDatabase, and each public call opens its own fresh ConnectionHolder
 * and releases it in a finally block through closeResources. Reads bind positional arguments,
 * execute, and pass every row of the ResultSet to a RowMapper, collecting the mapped objects in
 * order. Writes go through update, which returns the JDBC row count; insert, delete and execute
 * turn that count into a boolean. Batches run on one connection with auto-commit off, commit once
 * at the end and roll back on SQLException. The SqlQuery overloads only unpack SQL, arguments and
 * mapper, then delegate.
 */
package com.dortenia.mediacenter.common.database;

import com.dortenia.mediacenter.common.persistence.BaseDatabase;
import com.dortenia.mediacenter.common.persistence.ConnectionHolder;
import com.dortenia.mediacenter.common.persistence.RowMapper;
import com.dortenia.mediacenter.common.persistence.SqlQuery;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: JdbcDatabase
 * @Description: Jdbc数据库
 * 
 */
public class JdbcDatabase extends BaseDatabase
{
    
    /**
     * 关闭资源
     * 
     * @Title: closeResources
     * @Description: 关闭资源
     * @param rs
     * @param st
     * @param connection
     * @throws SQLException
     * @return void 返回类型
     */
    private void closeResources(ResultSet rs, Statement st,
            ConnectionHolder connection) throws SQLException
    {
        // 关闭result set，statement和connection
        if (rs != null)
        {
            // Closing runs from the innermost resource outward, ending with the holder whose
            // connection created the statement.
            rs.close();
        }
        if (st != null)
        {
            st.close();
        }
        if (connection != null)
        {
            connection.close();
        }
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#query(com.dortenia.mediacenter.common.persistence.SqlQuery)
     */
    @SuppressWarnings("unchecked")
    public List query(SqlQuery sqlQuery) throws SQLException
    {
        // The mapper comes from the SqlQuery itself, so each query object decides how its rows
        // become objects.
        String sql = sqlQuery.getSql();
        RowMapper mapper = sqlQuery.getMapper();
        return query(sql, sqlQuery.getArgs().toArray(), mapper);
    }
    
    @SuppressWarnings("unchecked")
    public List query(String sql) throws SQLException
    {
        // With no mapper given, rows are turned into objects by ResultSetMapper.
        return query(sql, new ResultSetMapper());
    }
    
    @SuppressWarnings("unchecked")
    public List query(String sql, RowMapper mapper) throws SQLException
    {
        // 获得数据库连接connection
        ConnectionHolder connection = new ConnectionHolder();
        // Both start as null so the finally block can tell how far the try got before a failure
        // and close only what was opened.
        Statement statement = null;
        ResultSet resultSet = null;
        try
        {
            // 在connection上生成statement
            statement = connection.getConnection().createStatement();
            // 执行sql语句，返回结果集
            resultSet = statement.executeQuery(sql);
            // 将结果记录列表，转换为对象列表
            List result = new ArrayList();
            // next() moves the cursor before the first read, so an empty result leaves the list
            // empty and never calls the mapper.
            while (resultSet.next())
            {
                // 将结果记录转换为对象
                Object objTemp = mapper.map(resultSet);
                result.add(objTemp);
            }
            // 返回成功结果
            return result;
        }
        finally
        {
            // 关闭资源，查询失败时也关闭
            closeResources(resultSet, statement, connection);
        }
    }
    
    @SuppressWarnings("unchecked")
    public List query(String sql, Object[] args) throws SQLException
    {
        // Unlike update, this path reads args.length directly, so args must be non-null; pass an
        // empty array for no parameters.
        return query(sql, args, new ResultSetMapper());
    }
    
    @SuppressWarnings("unchecked")
    public List query(String sql, Object[] args, RowMapper mapper)
            throws SQLException
    {
        // 获得数据库连接connection
        ConnectionHolder connection = new ConnectionHolder();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try
        {
            // 在connection上生成statement
            statement = connection.getConnection().prepareStatement(sql);
            // 对statement设置sql参数列表（参数下标从1开始）
            for (int i = 0; i < args.length; i++)
            {
                // JDBC parameter indexes start at 1, so args {"a", 5} bind as setObject(1, "a")
                // and setObject(2, 5).
                statement.setObject(i + 1, args[i]);
            }
            // 执行sql语句，返回结果集
            resultSet = statement.executeQuery();
            // 将结果记录列表，转换为对象列表
            List result = new ArrayList();
            while (resultSet.next())
            {
                // 将结果记录转换为对象
                Object objTemp = mapper.map(resultSet);
                result.add(objTemp);
            }
            // 返回成功结果
            return result;
        }
        finally
        {
            // 关闭资源，查询失败时也关闭
            closeResources(resultSet, statement, connection);
        }
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#batch(java.lang.String, java.util.List)
     */
    @SuppressWarnings("unchecked")
    public int[] batch(String sql, List list) throws SQLException
    {
        // 获得数据库连接connection
        ConnectionHolder connectionHolder = new ConnectionHolder();
        // The raw Connection is kept so auto-commit, commit and rollback act on the same
        // connection the statement runs on.
        Connection connection = connectionHolder.getConnection();
        PreparedStatement statement = null;
        try
        {
            // 自动提交设置为false
            connection.setAutoCommit(false);
            // 在connection上生成statement
            statement = connection.prepareStatement(sql);
            // 对statement设置sql参数列表（参数下标从1开始）
            if (list != null)
            {
                for (Iterator itr = list.iterator(); itr.hasNext();)
                {
                    // Each list element must be an Object[] of arguments for one execution of the
                    // statement; any other type fails with ClassCastException.
                    Object[] args = (Object[]) itr.next();
                    for (int i = 0; i < args.length; i++)
                    {
                        statement.setObject(i + 1, args[i]);
                    }
                    // addBatch stores the arguments bound so far as one entry, and the next
                    // element overwrites them before being added as its own entry.
                    statement.addBatch();
                }
            }
            // 执行批量更新
            int[] result = statement.executeBatch();
            // 提交事务处理
            connection.commit();
            // 返回结果
            return result;
        }
        catch (SQLException e)
        {
            // 批量失败时回滚，不留下做了一半的事务
            connection.rollback();
            // The original exception is rethrown after rollback so callers still see why the batch
            // failed.
            throw e;
        }
        finally
        {
            // 关闭资源
            closeResources(null, statement, connectionHolder);
        }
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#batch(java.util.List)
     */
    @SuppressWarnings("unchecked")
    public int[] batch(List list) throws SQLException
    {
        // 声明sql执行语句
        String sql = null;
        // sql参数列表
        List argsList = new ArrayList();
        // Only the SQL text of the last element is passed on, so the arguments of every element
        // are executed against that one statement; an empty list passes null SQL.
        for (Iterator itr = list.iterator(); itr.hasNext();)
        {
            // 获得sql执行语句
            SqlQuery sqlQuery = (SqlQuery) itr.next();
            sql = sqlQuery.getSql();
            // 获得sql执行语句的参数列表
            argsList.add(sqlQuery.getArgs().toArray());
        }
        // 调用批量提交方法
        return batch(sql, argsList);
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#update(java.lang.String)
     */
    public int update(String sql) throws SQLException
    {
        // A null argument array makes update skip parameter binding entirely.
        return update(sql, null);
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#execute(com.dortenia.mediacenter.common.persistence.SqlQuery)
     */
    public boolean execute(SqlQuery query) throws SQLException
    {
        return execute(query.getSql(), query.getArgs().toArray());
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#execute(java.lang.String, java.lang.Object[])
     */
    public boolean execute(String sql, Object[] objArr) throws SQLException
    {
        // True only when at least one row was affected; statements that report a count of 0, such
        // as most DDL, give false even when they succeed.
        return update(sql, objArr) != 0;
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#insert(com.dortenia.mediacenter.common.persistence.SqlQuery)
     */
    public boolean insert(SqlQuery sqlQuery) throws SQLException
    {
        return insert(sqlQuery.getSql(), sqlQuery.getArgs().toArray());
    }
    
    @Override
    public boolean tableExists(String tableName) throws SQLException {
    	// 获得数据库连接connection
        ConnectionHolder connection = new ConnectionHolder();
        ResultSet rs = null;
        try
        {
            DatabaseMetaData meta = connection.getConnection().getMetaData();
            // Null catalog, schema and type leave those unfiltered, and tableName is a JDBC name
            // pattern, so '_' and '%' in it act as wildcards.
            rs = meta.getTables(null, null, tableName, null);
            // Any matching row is enough to answer true.
            return rs.next();
        }
        finally
        {
            // 关闭资源
            closeResources(rs, null, connection);
        }
	}
    
	/**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#insert(java.lang.String,
     *      java.lang.Object[])
     */
    public boolean insert(String sql, Object[] args) throws SQLException
    {
        return update(sql, args) != 0;
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#delete(com.dortenia.mediacenter.common.persistence.SqlQuery)
     */
    public boolean delete(SqlQuery sqlQuery) throws SQLException
    {
        return delete(sqlQuery.getSql(), sqlQuery.getArgs().toArray());
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#delete(java.lang.String,
     *      java.lang.Object[])
     */
    public boolean delete(String sql, Object[] args) throws SQLException
    {
        return update(sql, args) != 0;
    }
    
    /**
     * @see com.dortenia.mediacenter.common.persistence.BaseDatabase#update(java.lang.String,
     *      java.lang.Object[])
     */
    public int update(String sql, Object[] args) throws SQLException
    {
        // 获得数据库连接connection
        ConnectionHolder connection = new ConnectionHolder();
        // No ResultSet is opened for an update, so null is passed for it when closing.
        PreparedStatement statement = null;
        try
        {
            // 在connection上生成statement
            statement = connection.getConnection().prepareStatement(sql);
            // 对statement设置sql参数列表（参数下标从1开始）
            if (args != null)
            {
                // Example: update("delete from t where id = ?", new Object[]{7}) binds 7 at index
                // 1 and returns the number of deleted rows.
                for (int i = 0; i < args.length; i++)
                {
                    statement.setObject(i + 1, args[i]);
                }
            }
            // 执行sql语句，返回影响数据库记录数
            return statement.executeUpdate();
        }
        finally
        {
            // 关闭资源，更新失败时也关闭
            closeResources(null, statement, connection);
        }
    }
    
}
