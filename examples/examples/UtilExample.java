/*
 * Runs, as one Robolectric test on SDK 35, a tour of the util library. run builds a sample Book
 * and passes it, plus smaller Shelf and Chapter objects, through the XML, JSON, reflection and
 * file helpers, printing one labelled line per call through print. The sections share the one book
 * object: the reflection section rewrites its title and pages before the file section saves it, so
 * the saved copy carries the last retitle values. main lets the class run as a plain program by
 * handing it to JUnitCore.
 */
package examples;

import android.os.Environment;

import com.elrotix.util.clazz.ClazzUtil;
import com.elrotix.util.constructor.ConstructorUtil;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.file.FileUtil;
import com.elrotix.util.json.JsonSAX;
import com.elrotix.util.json.JsonTag;
import com.elrotix.util.json.JsonTagUtil;
import com.elrotix.util.json.KFile;
import com.elrotix.util.method.MethodAnnotation;
import com.elrotix.util.method.MethodParamSet;
import com.elrotix.util.method.MethodUtil;
import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** The util library's jobs (com.elrotix.util), one printed line a job, in a Robolectric session. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UtilExample {

	/**
	 * Failures print as stack traces on standard error, and the process then exits with status 0
	 * whether or not any test failed.
	 */
	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(UtilExample.class).getFailures())
			System.err.println(failure.getTrace());
		System.exit(0);
	}

	public enum Format { paper, ebook }

	/**
	 * Public fields and a no-argument constructor, plus a two-argument one; toString prints
	 * name@page, so new Chapter("Two", 40) prints as Two@40.
	 */
	public static class Chapter {
		public String name;
		public int page;

		public Chapter() {
		}

		public Chapter(String name, int page) {
			this.name = name;
			this.page = page;
		}

		public String toString() {
			return name + "@" + page;
		}
	}

	/**
	 * Gives the converters one field of each kind: text, int, enum, int array, object array, list
	 * and map.
	 */
	public static class Book {
		public String title;
		public int pages;
		public Format format;
		public int[] ratings;
		public Chapter[] chapters;
		public List<String> tags;
		public Map<String, Integer> stock;

		/**
		 * paramName lists the parameter names in order, the same names that named.set uses in run.
		 */
		@MethodAnnotation(paramName = "title, pages")
		public String retitle(String title, Integer pages) {
			this.title = title;
			// pages is unboxed into the int field, so a null Integer here throws
			// NullPointerException.
			this.pages = pages;
			return title + " (" + pages + " pages)";
		}
	}

	public static class Shelf {
		public String owner;
		public List<Integer> counts;
		public Map<String, Integer> stock;
		public Chapter first;
	}

	static void print(String job, Object result) {
		System.out.println(job + ": " + result);
	}

	@Test
	public void run() throws Exception {
		// Robolectric's shadow environment reports external storage as mounted for the rest of the
		// test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Book book = new Book();
		// The ampersand, quotes and angle brackets make the XML writer escape them and the reader
		// restore them.
		book.title = "Tom & \"Jerry\" <2>";
		book.pages = 120;
		book.format = Format.ebook;
		book.ratings = new int[] { 5, 4 };
		book.chapters = new Chapter[] { new Chapter("One", 1), new Chapter("Two", 40) };
		// Copied into an ArrayList because Arrays.asList alone gives a fixed-size list.
		book.tags = new ArrayList<String>(Arrays.asList("cartoon", "cat"));
		book.stock = new HashMap<String, Integer>();
		book.stock.put("shop", 3);

		// Object <-> XML
		String xml = TagXUtil.toTag(book).toString();
		print("TagXUtil.toTag", xml);
		// Reparses the printed XML and maps it onto a new Book, so the line shows what survives a
		// full round trip.
		Book read = TagXUtil.toObject(TagXUtil.parseTag(xml), Book.class);
		print("TagXUtil.parseTag + toObject", read.title + " " + read.pages + " " + read.format + " ratings="
				+ Arrays.toString(read.ratings) + " chapters=" + Arrays.toString(read.chapters) + " tags=" + read.tags
				+ " stock=" + read.stock);
		Book filled = new Book();
		// fillObject writes into an instance the caller already owns instead of creating one.
		new TagX(new ByteArrayInputStream(xml.getBytes())).fillObject(filled);
		print("new TagX(InputStream).fillObject", filled.title + ", " + filled.chapters.length + " chapters");
		TagX tag = new TagX(book);
		print("new TagX(Object).toObject", tag.toObject(Book.class).title);
		// The &amp; entity in the text exercises entity handling in getText.
		print("TagX text", new TagX("<note>x &amp; y</note>").getText());
		// Three children, two named Chapter and one box, so the child count and the Chapter
		// lookups differ; filter picks the child whose name is B and prints its page.
		TagX shelfTag = new TagX("<shelf><Chapter name=\"A\" page=\"1\"/><Chapter name=\"B\" page=\"2\"/><box/></shelf>");
		print("TagX tree", shelfTag.size() + " children, " + shelfTag.getChildTagArray("Chapter").size()
				+ " Chapter, first " + shelfTag.getChildObject(Chapter.class) + ", all "
				+ shelfTag.getChildObjectArray(Chapter.class) + ", filter "
				+ shelfTag.filter(t -> "B".equals(t.getParameterValue("name"))).getParameterValue("page"));
		Properties properties = new Properties();
		properties.put("colour", "red");
		Map<String, String> map = new HashMap<String, String>();
		map.put("size", "XL");
		TagX extras = new TagX();
		extras.addProperties(properties);
		extras.addMap(map);
		// extras is turned into text and parsed again, so the properties and map are read back
		// from the serialized form.
		TagX extrasRead = new TagX(extras.toString());
		print("TagX properties and map", extrasRead.getProperties() + " " + extrasRead.getMap());
		// Collapses the formatted output's line breaks and indentation into single spaces so it
		// prints on one line.
		print("TagX.toFormateString", tag.getChildTag("chapters").toFormateString().replaceAll("\\s+", " "));

		// JSON <-> tag <-> object
		Shelf shelf = new Shelf();
		shelf.owner = "Ann";
		shelf.counts = Arrays.asList(1, 2);
		// A separate HashMap with the same entry, so the shelf and the book don't share one map.
		shelf.stock = new HashMap<String, Integer>(book.stock);
		shelf.first = new Chapter("One", 1);
		JsonTag jsonTag = JsonTagUtil.toJsonTag(shelf);
		print("JsonTagUtil.toJsonTag + toJsonObject", jsonTag.toJsonObject());
		// Serializes the tag to text and parses a new JsonTag from it before mapping onto Shelf.
		Shelf shelfRead = new JsonTag(jsonTag.toString()).toObject(Shelf.class);
		print("new JsonTag(String).toObject", shelfRead.owner + " counts=" + shelfRead.counts + " stock="
				+ shelfRead.stock + " first=" + shelfRead.first);
		// counts arrives as a bare JSON array of numbers and is mapped onto the List<Integer>
		// field.
		Shelf plain = JsonSAX.parseTag("{\"owner\":\"Bo\",\"counts\":[3,4,5]}").toObject(Shelf.class);
		print("JsonSAX.parseTag plain array", plain.owner + " counts=" + plain.counts);
		JsonTag fromStream = new JsonTag(new ByteArrayInputStream("{\"name\":\"Two\",\"page\":40}".getBytes()));
		print("new JsonTag(InputStream)", fromStream.toObject(Chapter.class));
		print("KFile.getString / byte2String", KFile.getString(new ByteArrayInputStream("text".getBytes())) + " "
				+ KFile.byte2String((byte) -1));

		// Reflection
		List<String> names = new ArrayList<String>();
		for (Field field : FieldUtil.getFields(Book.class))
			names.add(field.getName());
		print("FieldUtil.getFields", names);
		print("FieldUtil.fill", FieldUtil.fill(new Chapter("Fill", 3), null, false).size() + " values");
		Chapter copy = new Chapter();
		FieldUtil.copy(new Chapter("Copied", 9), copy);
		print("FieldUtil.copy", copy);
		// The TreeMap sorts the keys, so the printed order doesn't depend on hashing.
		print("FieldUtil.getValueMap", new java.util.TreeMap<String, Object>(FieldUtil.getValueMap(new Chapter("Map", 0))));
		// The page is given as the text 12, not as an int.
		FieldUtil.set(FieldUtil.getField(copy, "page"), copy, "12");
		print("FieldUtil.set", copy + " " + FieldUtil.toString(copy).trim());
		print("FieldUtil.newInstance", FieldUtil.newInstance(Chapter.class, "New", 5));
		print("ClazzUtil", ClazzUtil.isSame(Integer.class, int.class) + " " + ClazzUtil.getName(Book.class) + " "
				+ ClazzUtil.getListTemplate(Book.class.getField("tags")).getSimpleName());
		// The literal 1 is boxed to Integer, matching retitle's second parameter type.
		MethodUtil.call(book, "retitle", "Called", 1);
		print("MethodUtil.call / getMethod", book.title + ", " + MethodUtil.getMethod(Book.class, "retitle").getName()
				+ ", " + MethodUtil.getDeclaredMethod(Book.class).size() + " declared");
		java.lang.reflect.Method retitle = MethodUtil.getMethod(Book.class, "retitle");
		// Both argument values arrive as JSON text, with the page count as the string 10 for an
		// Integer parameter.
		MethodParamSet fromJson = MethodParamSet.parserJson(retitle, "{\"params\":[{\"value\":\"JSON\"},{\"value\":\"10\"}]}");
		print("MethodParamSet.parserJson + doMethod", fromJson.doMethod(book));
		MethodParamSet fromXml = MethodParamSet.parserXML(retitle,
				"<call><params><String value=\"XML\"/><Integer value=\"20\"/></params></call>");
		print("MethodParamSet.parserXML + doMethod", fromXml.doMethod(book));
		MethodParamSet named = MethodUtil.getParamSet(retitle);
		// Arguments are set by the names given in the MethodAnnotation on retitle.
		named.set("title", "Named");
		named.set("pages", 30);
		print("MethodParamSet.set(name) + doMethod", MethodUtil.doMethod(book, named));
		print("ConstructorUtil.newInstance", "no arguments: a new " + ConstructorUtil.newInstance(Chapter.class).getClass()
				.getSimpleName() + "; (\"Made\", 2): " + ConstructorUtil.newInstance(Chapter.class, "Made", 2));

		// Files
		File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "books");
		folder.mkdirs();
		FileUtil.save(folder, book);
		print("FileUtil.save(File) + load(File)", FileUtil.load(folder, Book.class).title);
		// Saved without a folder argument; the next line checks for a file under getRootFile with
		// the name from getXmlFileName.
		FileUtil.save(new Chapter("External", 4));
		print("FileUtil.save(Object) + load(Class)", FileUtil.load(Chapter.class) + " in "
				+ new File(FileUtil.getRootFile(), FileUtil.getXmlFileName(Chapter.class)).exists());
		print("FileUtil.load(Context, Class) from assets", FileUtil.load(RuntimeEnvironment.getApplication(), Chapter.class));
		// volume is written twice, last with 8, and lang is deleted before it is read back.
		FileUtil.writeIni("volume", "7");
		FileUtil.writeIni("lang", "en");
		FileUtil.writeIni("volume", "8");
		String volume = FileUtil.readIni("volume");
		FileUtil.deleteIni("lang");
		print("FileUtil INI", "volume=" + volume + " lang=" + FileUtil.readIni("lang") + " in " + FileUtil.getIni().getName());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Ten bytes of text go into the in-memory stream, and copy returns the count it moved.
		long copied = FileUtil.copy(new ByteArrayInputStream("0123456789".getBytes()), out);
		// Each reader gets a fresh stream over the copied bytes, because a stream read once is at
		// its end.
		print("FileUtil.copy / getBytes / getString", copied + " bytes, "
				+ FileUtil.getBytes(new ByteArrayInputStream(out.toByteArray())).length + " bytes, "
				+ FileUtil.getString(new ByteArrayInputStream(out.toByteArray())));
	}
}
