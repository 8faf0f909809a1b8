package app.data;

import com.jalroza.rawanyol.data.Ad;

import java.util.List;

public interface AdDao extends BaseDao<Ad> {

    void delete(List<Ad> ads);

    int count();

    List<Ad> findAll();

    Ad findById(int id);

    Ad findOne();

    List<Ad> findByPcasZh(String nameZh, long until);

    List<Ad> findForProvinceByCityZh(String cityZh, long until);

    List<Ad> findForCountry(long until);

    void deleteByIds(List<Integer> ids);
}
