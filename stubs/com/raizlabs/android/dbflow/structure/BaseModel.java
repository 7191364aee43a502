// Stands in for DBFlow's BaseModel: writes a model through its adapter, in the database that holds its table.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class BaseModel {
    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    /**
     * Saving returns nothing in this stub, while DBFlow's save reports success as a boolean.
     */
    public void save() {
        adapter().save(this, adapter().databaseDefinition.getWritableDatabase());
    }

    public void save(DatabaseWrapper wrapper) {
        adapter().save(this, wrapper);
    }

    public void update() {
        adapter().update(this, adapter().databaseDefinition.getWritableDatabase());
    }

    public void update(DatabaseWrapper wrapper) {
        adapter().update(this, wrapper);
    }

    public long insert() {
        return adapter().insert(this, adapter().databaseDefinition.getWritableDatabase());
    }

    public void insert(DatabaseWrapper wrapper) {
        adapter().insert(this, wrapper);
    }
}
