/*
 * Builds a text table, drawn with box-drawing characters, from a list of objects. Columns are
 * registered first through addHeader, each as a ColMapping that names a header and takes its value
 * either from a field read by reflection or from a callback. render then turns every object into a
 * row of strings and measures the widest cell in each column. It then draws a top border, each row
 * with a separator line between rows, and a bottom border. The row list is instance state that
 * render clears and rebuilds on every call.
 */
package com.quameria.utils;

import com.quameria.java.bean.ActionException;
import com.quameria.java.bean.CallbackArgReturn;
import com.quameria.java.bean.ResultCode;
import com.quameria.java.ref.Ref;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * ASCII 表格
 *
 * @param <T> 类型
 */
public class AsciiTable<T> {

    /**
     * H and V are the horizontal and vertical strokes; the remaining constants are the corners and
     * junctions used at the top, the left edge, the inner crossings, the right edge and the
     * bottom.
     */
    private static final String BORDER_H = "\u2500";

    private static final String BORDER_V = "\u2502";

    private static final String BORDER_TL = "\u250c";

    private static final String BORDER_T = "\u252c";

    private static final String BORDER_TR = "\u2510";

    private static final String BORDER_L = "\u251c";

    private static final String BORDER_P = "\u253c";

    private static final String BORDER_R = "\u2524";

    private static final String BORDER_BL = "\u2514";

    private static final String BORDER_B = "\u2534";

    private static final String BORDER_BR = "\u2518";

    /**
     * Column definitions in display order; every row gets exactly one cell per entry here.
     */
    private final List<ColMapping<T>> colMappingList = new ArrayList<>();

    /**
     * Rows built by the most recent render call, header first; kept between calls, so it is
     * cleared at the start of each render.
     */
    private final List<Row> rowList = new ArrayList<>();

    /**
     * 渲染
     *
     * @param dataList 展示数据
     * @return 表格字符串
     */
    public String render(List<T> dataList) {
        // Ref.getFieldValue may throw IllegalAccessException, which is rethrown below as an
        // ActionException carrying ResultCode.ERROR.
        try {
            // 清除上次渲染的行
            rowList.clear();

            // 表头
            Row header = new Row();

            // The header row's cells hold the column names, so header text also counts toward each
            // column's width.
            for (int i = 0; i < colMappingList.size(); i++) {
                Row.Col col = new Row.Col();
                col.text = colMappingList.get(i).name;
                header.colList.add(col);
            }
            rowList.add(header);

            // 数据
            for (int i = 0; i < dataList.size(); i++) {
                Row row = new Row();

                for (int j = 0; j < colMappingList.size(); j++) {
                    Row.Col col = new Row.Col();
                    ColMapping<T> colMapping = colMappingList.get(j);
                    Object objValue;

                    // Without an itemCallback the cell reads the named field by reflection; with
                    // one, the callback result is used and the field name is not consulted.
                    if (colMapping.itemCallback == null) {
                        objValue = Ref.getFieldValue(dataList.get(i), colMapping.field, Object.class);
                    } else {
                        objValue = colMapping.itemCallback.handler(dataList.get(i));
                    }
                    if (colMapping.valueCallback != null) {
                        // The value callback receives the string form of the raw value, not the
                        // value itself; a null value is passed as null.
                        objValue = colMapping.valueCallback.handler(Objects.toString(objValue, null));
                    }
                    // 空值显示为空单元格
                    col.text = Objects.toString(objValue, "");
                    row.colList.add(col);
                }
                rowList.add(row);
            }

            // 计算每列最大宽度
            Map<Integer, Integer> colMaxSize = new HashMap<>();

            for (int i = 0; i < rowList.size(); i++) {
                List<Row.Col> colList = rowList.get(i).colList;

                for (int j = 0; j < colList.size(); j++) {
                    String colText = colList.get(j).text;
                    // The first row seen for column j seeds its width, and the next line keeps the
                    // maximum; for cells "Id", "17" and "1024", the width ends at 4. Width is
                    // String.length, so it counts chars rather than display columns.
                    if (!colMaxSize.containsKey(j)) {
                        colMaxSize.put(j, colText.length());
                    }
                    colMaxSize.put(j, Math.max(colMaxSize.get(j), colText.length()));
                }
            }

            // 渲染
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < rowList.size(); i++) {
                List<Row.Col> colList = rowList.get(i).colList;

                // 表头上边
                if (i == 0) {
                    // The top border is drawn only before the header row; with widths 2 and 4 it
                    // reads ┌──┬────┐.
                    sb.append(BORDER_TL);

                    for (int j = 0; j < colList.size(); j++) {
                        sb.append(BORDER_H.repeat(colMaxSize.get(j)));
                        
                        if (j == colList.size() - 1) {
                            sb.append(BORDER_TR);
                        } else {
                            sb.append(BORDER_T);
                        }
                    }
                    sb.append('\n');
                }

                // 行数据
                for (int j = 0; j < colList.size(); j++) {
                    String text = colList.get(j).text;

                    // Only the first cell gets a left stroke; each cell is then brought to its
                    // column width and closed with a vertical stroke.
                    if (j == 0) {
                        sb.append(BORDER_V);
                    }
                    sb.append(Text.paddedSpaceEnd(text, colMaxSize.get(j))).append(BORDER_V);

                }
                sb.append('\n');

                // 行间分隔线
                if (i != rowList.size() - 1) {
                    for (int j = 0; j < colList.size(); j++) {
                        if (j == 0) {
                            sb.append(BORDER_L);
                        }
                        sb.append(BORDER_H.repeat(colMaxSize.get(j)));
                        if (j == colList.size() - 1) {
                            sb.append(BORDER_R);
                        } else {
                            sb.append(BORDER_P);
                        }
                    }
                    sb.append('\n');
                } 
                // 表格底部
                else {
                    sb.append(BORDER_BL);
                    for (int j = 0; j < colList.size(); j++) {
                        sb.append(BORDER_H.repeat(colMaxSize.get(j)));
                        if (j == colList.size() - 1) {
                            sb.append(BORDER_BR);
                        } else {
                            sb.append(BORDER_B);
                        }
                    }
                }
            }
            return sb.toString();
        } catch (IllegalAccessException e) {
            throw new ActionException(ResultCode.ERROR, e.getMessage(), e);
        }
    }

    /**
     * 添加表头列
     *
     * @param field 字段名称
     */
    public void addHeader(String field) {
        // 默认首字母大写
        addHeader(field.substring(0, 1).toUpperCase() + field.substring(1), field);
    }

    /**
     * 添加表头列
     *
     * @param name 标头名称
     * @param field 字段名称
     */
    public void addHeader(String name, String field) {
        // Only the field is checked here; the name is stored as given.
        ActionException.required(field, "not found field");
        ColMapping<T> colMapping = new ColMapping<>();
        colMapping.name = name;
        colMapping.field = field;
        colMappingList.add(colMapping);
    }

    /**
     * 添加表头列
     *
     * @param colMapping 列描述
     */
    public void addHeader(ColMapping<T> colMapping) {
        // The mapping is appended unchecked, so its field or itemCallback must let render produce
        // a value.
        colMappingList.add(colMapping);
    }

    /**
     * 列描述
     *
     * @param <T> 类型
     */
    @Getter
    @Setter
    public static class ColMapping<T> extends Row.Col {

        private String name;

        private String field;

        /**
         * When set, this is called once per item, and its string becomes the cell value in place
         * of the field lookup.
         */
        private CallbackArgReturn<T, String> itemCallback;

        /**
         * This is applied after either source and receives the value's string form, or null when
         * the value was null.
         */
        private CallbackArgReturn<String, String> valueCallback;

    }

    /**
     * 行
     */
    private static class Row {

        /**
         * One Col per column, in colMappingList order.
         */
        List<Col> colList = new ArrayList<>();

        /**
         * 列
         */
        private static class Col {

            String text;

        }
    }
}
