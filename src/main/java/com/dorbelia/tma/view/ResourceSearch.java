package com.dorbelia.tma.view;

/**
 * 货源查询条件（未设置时为 null，不读字段）
 */
public class ResourceSearch {
}
