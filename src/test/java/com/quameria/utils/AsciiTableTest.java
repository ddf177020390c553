/*
 * Checks AsciiTable output against exact box-drawn strings. A shared three-column table is used: a
 * plain field column, a field column with its own header, and a callback column whose value
 * callback wraps the text. The cases are two rows, a row with a null field and an empty list, and
 * adding a header with no field must throw.
 */
package com.quameria.utils;

import com.quameria.java.bean.ActionException;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AsciiTableTest {

    record Person(String name, int age) {
    }

    private static AsciiTable<Person> table() {
        AsciiTable<Person> table = new AsciiTable<>();
        table.addHeader("name");
        table.addHeader("Years", "age");
        AsciiTable.ColMapping<Person> tag = new AsciiTable.ColMapping<>();
        tag.setName("Tag");
        tag.setItemCallback(p -> p.name + p.age);
        tag.setValueCallback(v -> "[" + v + "]");
        table.addHeader(tag);
        return table;
    }

    @Test
    void renderBeans() {
        // Each column is as wide as its longest header or cell, and the header name is shown
        // capitalised as Name.
        String expected = """
            ┌────┬─────┬────────┐
            │Name│Years│Tag     │
            ├────┼─────┼────────┤
            │Al  │7    │[Al7]   │
            ├────┼─────┼────────┤
            │Beth│30   │[Beth30]│
            └────┴─────┴────────┘""";
        assertEquals(expected, table().render(List.of(new Person("Al", 7), new Person("Beth", 30))));
        // 空值为空单元格
        String nullName = """
            ┌────┬─────┬───────┐
            │Name│Years│Tag    │
            ├────┼─────┼───────┤
            │    │7    │[null7]│
            └────┴─────┴───────┘""";
        // The null name becomes an empty cell, while the item callback still concatenates it as
        // null7.
        assertEquals(nullName, table().render(List.of(new Person(null, 7))));
    }

    @Test
    void emptyListRendersHeaderAlone() {
        String expected = """
            ┌────┬─────┬───┐
            │Name│Years│Tag│
            └────┴─────┴───┘""";
        assertEquals(expected, table().render(List.of()));
    }

    @Test
    void headerWithoutFieldThrows() {
        assertThrows(ActionException.class, () -> new AsciiTable<Person>().addHeader("Name", null));
    }
}
