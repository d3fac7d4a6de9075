/*
 * Stores certificate records in a table through the ActiveAndroid ORM, each with an alias, a data
 * payload and a type, and offers static queries over them. Read methods turn a null query result
 * into an empty copy-on-write list, so callers can iterate without a null check. The data-only
 * helpers build on getAll and getByType, and clear builds on getAll.
 */
package com.torlezo.android.contentagent.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Table(name = "Certificates")
public class Certificates extends Model {

    /**
     * Alias and Type carry an index; getByAlias, getByType and deleteByType filter on these
     * columns, and getAll and getByType sort on Alias.
     */
    @Column(name = "Alias", index = true)
    public String alias;

    @Column(name = "Data")
    public String data;

    @Column(name = "Type", index = true)
    public String type;

    /**
     * ActiveAndroid needs this no-argument constructor to build instances for rows it reads back.
     */
    public Certificates() {
        super();
    }

    public Certificates(String alias, String data, String type) {
        super();

        this.alias = alias;
        this.data = data;
        this.type = type;
    }

    /**
     * Deletes one loaded record at a time, whereas deleteByType issues a single delete statement;
     * an empty table leaves nothing to do.
     */
    public static void clear() {
        List<Certificates> certificateses = getAll();
        for (Certificates certificates : certificateses) {
            certificates.delete();
        }
    }

    public static void deleteByType(String type) {
        new Delete().from(Certificates.class).where("Type = ?", type).execute();
    }

    public static List<Certificates> getAll() {
        List<Certificates> certificateses = new Select().from(Certificates.class).orderBy("Alias ASC").execute();
        if (certificateses == null) {
            return new CopyOnWriteArrayList<>();
        }
        return certificateses;
    }

    /**
     * Matches the alias exactly and sets no ordering; every row with that alias is returned,
     * duplicates included.
     */
    public static List<Certificates> getByAlias(String alias) {
        List<Certificates> certificateses = new Select().from(Certificates.class).where("Alias = ?", alias).execute();
        if (certificateses == null) {
            return new CopyOnWriteArrayList<>();
        }
        return certificateses;
    }

    public static List<Certificates> getByType(String type) {
        List<Certificates> certificateses = new Select().from(Certificates.class).where("Type = ?", type).orderBy("Alias ASC").execute();
        if (certificateses == null) {
            return new CopyOnWriteArrayList<>();
        }
        return certificateses;
    }

    /**
     * Copies only the data column, in getAll's ascending alias order; a row with null data adds a
     * null entry, which CopyOnWriteArrayList accepts.
     */
    public static List<String> getOnlyDatas() {
        List<String> results = new CopyOnWriteArrayList<>();

        List<Certificates> certificateses = Certificates.getAll();
        for (Certificates certificates : certificateses) {
            results.add(certificates.data);
        }

        return results;
    }

    /**
     * Same as getOnlyDatas but limited to one type, keeping getByType's alias order.
     */
    public static List<String> getOnlyDatasByType(String type) {
        List<String> results = new CopyOnWriteArrayList<>();

        List<Certificates> certificateses = Certificates.getByType(type);
        for (Certificates certificates : certificateses) {
            results.add(certificates.data);
        }

        return results;
    }
}
