// Stand-in for LitePal's ClusterQuery (org.litepal:core, not served here): the where(...).find(...) chain.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    final String[] mConditions;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions);
    }
}
