package com.brasalia.andr.model;

/** 商城商品, 由 GoodsItemProvider 保存 */
public class GoodsItem {
}
