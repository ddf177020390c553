/*
 * Renders two Book records as a box-drawn text table, with a plain field column, a field column
 * under its own header and a callback-computed column, then fills a dollar-style template whose
 * placeholders read record fields through the map and run an upper-case filter.
 */
import com.quameria.utils.AsciiTable;
import com.quameria.utils.StringInterpolator;

import java.util.List;
import java.util.Map;

/**
 * 示例：渲染表格并填充模版
 */
public class Example {

    public record Book(String title, int year) {
    }

    public static void main(String[] args) {
        List<Book> books = List.of(new Book("Dune", 1965), new Book("Solaris", 1961));

        AsciiTable<Book> table = new AsciiTable<>();
        table.addHeader("title");
        table.addHeader("Published", "year");
        // 通过回调计算的列
        AsciiTable.ColMapping<Book> age = new AsciiTable.ColMapping<>();
        age.setName("Age");
        age.setItemCallback(book -> (2026 - book.year()) + " years");
        table.addHeader(age);
        System.out.println(table.render(books));

        StringInterpolator interpolator = StringInterpolator.createDollarInterpolator();
        interpolator.putFilter("upper", String::toUpperCase);
        // The first book is passed under key book, so book.title reads its title field and the
        // upper filter turns it to DUNE.
        System.out.println(interpolator.inject("${book.title|upper} came out in ${book.year}.", Map.of("book", books.get(0))));
    }
}
