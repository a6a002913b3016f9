/*
 * Maps City objects to and from the HOTEL_CITY table through six columns. The entity has no key:
 * readKey, getKey and updateKeyAfterInsert all return null, and hasKey returns false. Each
 * property's ordinal gives both its cursor offset in readEntity and, plus one, its bind index in
 * bindValues. Booleans are stored as 0 or 1 and read back as "not zero".
 */
package com.nortavel.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nortavel.dao.city.City;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for entity City over table "HOTEL_CITY", the table HotelCityDao creates; rows written here
 * are read back through HotelCityDao.
 */
public class CityDao extends AbstractDao<City, Void> {

    /**
     * Same table name as HotelCityDao.TABLENAME, so both DAOs address one table.
     */
    public static final String TABLENAME = "HOTEL_CITY";

    /**
     * Properties of entity City.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 set the order of columns; readEntity reads column offset+ordinal, and
         * bindValues binds at ordinal+1.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property CityName = new Property(1, String.class, "cityName", false, "CITY_NAME");
        public final static Property CityCode = new Property(2, String.class, "cityCode", false, "CITY_CODE");
        public final static Property PinyinName = new Property(3, String.class, "pinyinName", false, "PINYIN_NAME");
        public final static Property Hot = new Property(4, boolean.class, "hot", false, "HOT");
        public final static Property Histroy = new Property(5, boolean.class, "histroy", false, "HISTROY");
    }

    public CityDao(DaoConfig config) {
        super(config);
    }

    public CityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, City entity) {
        // Clearing first means a null field left unbound goes in as SQL NULL, rather than a value
        // left over from the previous entity bound to the same statement.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(2, cityName);
        }

        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            stmt.bindString(3, cityCode);
        }

        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(4, pinyinName);
        }
        // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(5, entity.getHot() ? 1L : 0L);
        stmt.bindLong(6, entity.getHistroy() ? 1L : 0L);
    }

    /**
     * Same bindings for the platform SQLiteStatement; any change to the indexes above has to be
     * made here as well.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, City entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(2, cityName);
        }

        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            stmt.bindString(3, cityCode);
        }

        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(4, pinyinName);
        }
        stmt.bindLong(5, entity.getHot() ? 1L : 0L);
        stmt.bindLong(6, entity.getHistroy() ? 1L : 0L);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The key type is Void, so there is never a key to read from the cursor.
        return null;
    }

    @Override
    public City readEntity(Cursor cursor, int offset) {
        // offset lets the City columns start anywhere in the row; with offset 2, id comes from
        // column 2 and hot from column 6.
        City entity = new City( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cityName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cityCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pinyinName
                cursor.getShort(offset + 4) != 0, // hot
                cursor.getShort(offset + 5) != 0 // histroy
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, City entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets and null handling as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCityName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCityCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinyinName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHot(cursor.getShort(offset + 4) != 0);
        entity.setHistroy(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Void updateKeyAfterInsert(City entity, long rowId) {
        // No key is stored after an insert, so the new row id is not kept on the entity.
        return null;
    }

    @Override
    public Void getKey(City entity) {
        return null;
    }

    @Override
    public boolean hasKey(City entity) {
        // Always false, since City carries no key field.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
