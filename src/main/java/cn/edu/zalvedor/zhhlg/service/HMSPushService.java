/*
 * An empty public class with no fields, methods or supertype other than Object.
 */
package cn.edu.zalvedor.zhhlg.service;

public class HMSPushService {
}
