/*
 * Keeps recent search words in a LitePal table, with a separate list per search type such as
 * TYPE_WORK or TYPE_ORDER. sava deletes any row with the same word and type, inserts the new row,
 * then cuts that type back to MAX_COUNT rows. getWords reads one type's rows and clearBySearchType
 * deletes them.
 */
package com.zx.yimei.bean;

import android.text.TextUtils;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/*
 * 搜索记录，按搜索类型分别保存
 * */
public class SearchRecord extends LitePalSupport {
    public static final int TYPE_WORK = 1;
    public static final int TYPE_ORDER = 2;
    /**
     * Limit per search type, applied by adjustCount after each insert rather than before it.
     */
    private static final int MAX_COUNT = 12;
    private String word;
    private int searchId;
    private int searchType;

    public String getWord() {
        // A null or empty word reads back as an empty string.
        return TextUtils.isEmpty(word) ? "" : word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getSearchId() {
        return searchId;
    }

    public void setSearchId(int searchId) {
        this.searchId = searchId;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public static void sava(String word, int searchType, int searchId) {
        //先检查是否存在
        checkWord(word, searchType);
        //执行插入的操作
        SearchRecord record = new SearchRecord();
        // Because checkWord has already removed the old copy, repeating a word moves it to the
        // newest row instead of storing it twice: saving a, b, then a again leaves b, a.
        record.setWord(word);
        record.setSearchId(searchId);
        record.setSearchType(searchType);
        record.save();
        //插入成功 需要验证数据库数据总数不超过最大值
        adjustCount(searchType);
    }

    // 插入前验证是否重复 重复则删除
    public static boolean checkWord(String word, int searchType) {
        List<SearchRecord> list = LitePal.where("word = ? and searchType= ? ", word, String.valueOf(searchType)).find(SearchRecord.class);
        if (list.isEmpty()) {
            return false;
        } else {
            for (SearchRecord record : list) {
                record.delete();
            }
        }
        return true;
    }

    public static List<SearchRecord> getWords(int searchType) {
        return LitePal.where("searchType= ? ", String.valueOf(searchType)).find(SearchRecord.class);
    }

    //清除
    public static List<SearchRecord> adjustCount(int searchType) {
        List<SearchRecord> list = LitePal.where("searchType= ? ", String.valueOf(searchType)).find(SearchRecord.class);
        int size = list.size();
        // With 14 rows the loop deletes list.get(0) and list.get(1). The query sets no order, so
        // which rows go depends on the order the database returns them in.
        if (size > MAX_COUNT) {
            //删除 最大数量外的
            for (int i = 0; i < (size - MAX_COUNT); i++) {
                SearchRecord record = list.get(i);
                record.delete();
            }
        }
        // The list was read before the deletes, so it still holds the removed records.
        return list;
    }

    public static void clearBySearchType(int searchType) {
        LitePal.deleteAll(SearchRecord.class, "searchType= ? ", String.valueOf(searchType));
    }
    
}
