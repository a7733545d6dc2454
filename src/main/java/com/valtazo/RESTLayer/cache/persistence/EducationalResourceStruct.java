/*
 * Wraps one Educational read from the cache by EducationalResourcesDB.
 */
package com.valtazo.RESTLayer.cache.persistence;

import com.valtazo.RESTLayer.marshalling.model.Educational;

public class EducationalResourceStruct
{
    public Educational educational;
}
