/*
 * Serializable value object for an external context identifier, made of a numeric id, a type, an
 * identifier string and an update time. Lombok supplies accessors and constructors. Equality
 * compares all four fields, and the hash uses the same four, so equal instances always hash alike.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import java.io.Serializable;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * context外部标识信息
 */
@ToString
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class TxIdentifierEntity implements Serializable {

    private final static long serialVersionUID = 5334692477998007437L;

    private int id;

    private int type;

    private String identifier;

    private long updateTime;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means a subclass instance never equals a base instance, which
        // keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TxIdentifierEntity entity = (TxIdentifierEntity) o;
        return id == entity.id && type == entity.type && Objects.equals(identifier, entity.identifier)
            && updateTime == entity.updateTime;
    }

    @Override
    public int hashCode() {
        // The field order differs from equals, which does no harm because both use the same set of
        // fields.
        return Objects.hash(id, identifier, type, updateTime);
    }

}
