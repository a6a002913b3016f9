/*
 * Holds one HotelCityDao and one CityDao for a single session. Each DAO gets its own clone of the
 * master's config, carrying the identity scope type chosen for this session. Both DAOs are
 * registered by entity class, so the generic session methods route HotelCity and City objects to
 * the matching DAO.
 */
package com.nortavel.dao;

import com.nortavel.dao.city.City;
import com.nortavel.dao.entity.HotelCity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig hotelCityDaoConfig;
    private final DaoConfig cityDaoConfig;

    private final HotelCityDao hotelCityDao;
    private final CityDao cityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps identity-scope caches per session instead of sharing them through the
        // master's config map.
        hotelCityDaoConfig = daoConfigMap.get(HotelCityDao.class).clone();
        hotelCityDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        hotelCityDao = new HotelCityDao(hotelCityDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);

        registerDao(HotelCity.class, hotelCityDao);
        registerDao(City.class, cityDao);
    }

    /**
     * Empties both identity-scope caches, so later loads build fresh entity instances.
     */
    public void clear() {
        hotelCityDaoConfig.clearIdentityScope();
        cityDaoConfig.clearIdentityScope();
    }

    public HotelCityDao getHotelCityDao() {
        return hotelCityDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

}
