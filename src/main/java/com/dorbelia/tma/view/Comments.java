package com.dorbelia.tma.view;

/**
 * 评论（列表只看是否为空，不读字段）
 */
public class Comments {
}
