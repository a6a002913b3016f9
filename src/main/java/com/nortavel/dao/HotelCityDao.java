/*
 * Maps HotelCity objects to the HOTEL_CITY table, using an autoincrement "_id" column as a Long
 * key. DaoMaster calls createTable and dropTable to build or remove the table. Inserts write the
 * generated row id back into the entity, so later updates and deletes can find the row. The column
 * order in createTable matches the Property ordinals, the bind indexes (ordinal+1) and the cursor
 * offsets (offset+ordinal); all four must change together.
 */
package com.nortavel.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nortavel.dao.entity.HotelCity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOTEL_CITY".
 */
public class HotelCityDao extends AbstractDao<HotelCity, Long> {

    public static final String TABLENAME = "HOTEL_CITY";

    /**
     * Properties of entity HotelCity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Marked as the primary key; its column name "_id" differs from the other properties'
         * upper-case naming.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property CityName = new Property(2, String.class, "cityName", false, "CITY_NAME");
        public final static Property CityCode = new Property(3, String.class, "cityCode", false, "CITY_CODE");
        public final static Property PinyinName = new Property(4, String.class, "pinyinName", false, "PINYIN_NAME");
        public final static Property Hot = new Property(5, boolean.class, "hot", false, "HOT");
        public final static Property Histroy = new Property(6, boolean.class, "histroy", false, "HISTROY");
    }

    public HotelCityDao(DaoConfig config) {
        super(config);
    }

    public HotelCityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes "CREATE TABLE IF NOT EXISTS ...", which does
        // nothing when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // HOT and HISTROY are NOT NULL, which bindValues always satisfies because it binds every
        // boolean as 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"HOTEL_CITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"ID\" TEXT," + // 1: id
                "\"CITY_NAME\" TEXT," + // 2: cityName
                "\"CITY_CODE\" TEXT," + // 3: cityCode
                "\"PINYIN_NAME\" TEXT," + // 4: pinyinName
                "\"HOT\" INTEGER NOT NULL ," + // 5: hot
                "\"HISTROY\" INTEGER NOT NULL );"); // 6: histroy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOTEL_CITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HotelCity entity) {
        stmt.clearBindings();

        // A null rowId is left unbound, so it goes in as NULL, and SQLite gives an INTEGER PRIMARY
        // KEY column the next id on insert.
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(3, cityName);
        }

        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            stmt.bindString(4, cityCode);
        }

        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(5, pinyinName);
        }
        // Booleans become 1 or 0 here and come back as "not zero" in readEntity.
        stmt.bindLong(6, entity.getHot() ? 1L : 0L);
        stmt.bindLong(7, entity.getHistroy() ? 1L : 0L);
    }

    /**
     * Must keep the same indexes as the DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HotelCity entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(3, cityName);
        }

        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            stmt.bindString(4, cityCode);
        }

        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(5, pinyinName);
        }
        stmt.bindLong(6, entity.getHot() ? 1L : 0L);
        stmt.bindLong(7, entity.getHistroy() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first entity column; SQL NULL gives a null Long instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HotelCity readEntity(Cursor cursor, int offset) {
        // Column offset+0 is the row id; the six City fields follow from offset+1, in the order of
        // the HotelCity constructor.
        HotelCity entity = new HotelCity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cityName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cityCode
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pinyinName
                cursor.getShort(offset + 5) != 0, // hot
                cursor.getShort(offset + 6) != 0 // histroy
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HotelCity entity, int offset) {
        // Overwrites every field of the given instance, the key included.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCityName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCityCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPinyinName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHot(cursor.getShort(offset + 5) != 0);
        entity.setHistroy(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(HotelCity entity, long rowId) {
        // Example: an insert that returns row id 7 sets getRowId() to 7 and returns 7 as the key.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HotelCity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HotelCity entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument; a null
        // rowId means the entity is treated as not yet inserted.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the key and reloaded values into existing instances.
        return true;
    }

}
