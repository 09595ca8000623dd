package cn.belvivo.taxidriver.config;

/**
 * 接口工厂类
 */
public class NetworkFactory {
}
