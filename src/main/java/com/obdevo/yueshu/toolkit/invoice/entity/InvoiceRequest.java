package com.obdevo.yueshu.toolkit.invoice.entity;

public class InvoiceRequest {
}
