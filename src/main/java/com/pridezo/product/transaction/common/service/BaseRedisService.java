/*
 * Spring service that owns one Jedis connection pool, built from redis.host and redis.port, and
 * offers set-with-expiry, get and delete of string values. Each call borrows a connection and
 * returns it to the pool when its try block ends. The pool is closed when the context shuts down.
 */
package com.pridezo.product.transaction.common.service;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Keeps string values on the Redis server of the settings redis.host and redis.port.
 */
@Service("baseRedisService")
public class BaseRedisService {

    private final JedisPool jedisPool;

    public BaseRedisService(@Value("${redis.host}") String host, @Value("${redis.port}") int port) {
        this.jedisPool = new JedisPool(new JedisPoolConfig(), host, port);
    }

    /**
     * Saves the value for the given number of seconds.
     */
    public void saveRedisValue(String key, String value, long expireSeconds) {
        try (Jedis jedis = jedisPool.getResource()) {
            // setex takes int seconds here, so the long is narrowed; Redis refuses an expiry of
            // zero or less.
            jedis.setex(key, (int) expireSeconds, value);
        }
    }

    public String getRedisValue(String key) {
        try (Jedis jedis = jedisPool.getResource()) {
            // Returns null when the key is absent or has expired.
            return jedis.get(key);
        }
    }

    public void deleteRedisValue(String key) {
        try (Jedis jedis = jedisPool.getResource()) {
            jedis.del(key);
        }
    }

    @PreDestroy
    public void close() {
        jedisPool.close();
    }
}
