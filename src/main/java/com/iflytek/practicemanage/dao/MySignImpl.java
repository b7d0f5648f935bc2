/*
 * Declares the storage operations for cached MySignBean rows: inserting one or many, updating and
 * deleting by name, clearing, counting and reading all.
 */
package com.iflytek.practicemanage.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * MySignBean数据库操作
 */
public interface MySignImpl {

    void insert(MySignBean bean);

    void insert(List<MySignBean> list);

    void update(String name, String endStatus);

    void delete(String name);

    int deleteAll();

    long queryCount();

    ArrayList<MySignBean> queryAll();
}
