/*
 * Stand-in for the EPB framework's LocalPersistence, the EPB client's local database.
 * Not the maker's code: it runs the queries on H2, at system property epb.local.url
 * (default an in-memory database). The first connection runs the schema epbalp-schema.sql
 * from the classpath and, when system property epb.local.data names a file, that SQL script.
 */
package com.epb.persistence;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalPersistence {

    private static final Logger LOG = Logger.getLogger(LocalPersistence.class.getName());
    private static final String DEFAULT_URL = "jdbc:h2:mem:epbalp;DB_CLOSE_DELAY=-1";
    private static boolean initialized = false;

    private LocalPersistence() {
    }

    public static synchronized Connection getNewConnection() throws SQLException {
        final Connection connection = DriverManager.getConnection(System.getProperty("epb.local.url", DEFAULT_URL), "sa", "");
        if (!initialized) {
            try (Statement statement = connection.createStatement()) {
                statement.execute("RUNSCRIPT FROM 'classpath:/epbalp-schema.sql'");
                final String data = System.getProperty("epb.local.data");
                if (data != null && !data.isEmpty()) {
                    statement.execute("RUNSCRIPT FROM '" + data.replace("'", "''") + "' CHARSET 'UTF-8'");
                }
            }
            initialized = true;
        }
        return connection;
    }

    /**
     * Runs the query; each row becomes a bean of the class, filled by column label
     * (APP_ID into appId, a one-letter text into a Character, a column the bean lacks skipped),
     * or, for Vector.class, a Vector of the row's values. Null when the query fails.
     */
    public static List<Object> getResultList(Class<?> beanClass, String sql, Object[] params) {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getNewConnection();
            preparedStatement = connection.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                preparedStatement.setObject(i + 1, params[i]);
            }
            final ResultSet resultSet = preparedStatement.executeQuery();
            final ResultSetMetaData metaData = resultSet.getMetaData();
            final Map<String, PropertyDescriptor> properties = new HashMap<>();
            for (PropertyDescriptor property : Introspector.getBeanInfo(beanClass).getPropertyDescriptors()) {
                properties.put(property.getName(), property);
            }
            final List<Object> results = new ArrayList<>();
            while (resultSet.next()) {
                final Object bean = beanClass.getDeclaredConstructor().newInstance();
                for (int column = 1; column <= metaData.getColumnCount(); column++) {
                    Object value = resultSet.getObject(column);
                    if (bean instanceof Vector) {
                        ((Vector<Object>) bean).add(value);
                        continue;
                    }
                    final PropertyDescriptor property = properties.get(toPropertyName(metaData.getColumnLabel(column)));
                    if (property == null || property.getWriteMethod() == null) {
                        continue;
                    }
                    if (property.getPropertyType() == Character.class && value instanceof String && ((String) value).length() == 1) {
                        value = ((String) value).charAt(0);
                    }
                    property.getWriteMethod().invoke(bean, value);
                }
                results.add(bean);
            }
            return results;
        } catch (Exception exception) {
            LOG.log(Level.WARNING, "error running " + sql, exception);
            return null;
        } finally {
            closeStatement(preparedStatement);
            closeConnection(connection);
        }
    }

    public static void rollbackConnection(Connection connection) {
        try {
            if (connection != null) {
                connection.rollback();
            }
        } catch (Exception exception) {
            LOG.log(Level.WARNING, "error rolling back", exception);
        }
    }

    public static void closeStatement(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (Exception exception) {
            LOG.log(Level.WARNING, "error closing statement", exception);
        }
    }

    public static void closeConnection(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception exception) {
            LOG.log(Level.WARNING, "error closing connection", exception);
        }
    }

    private static String toPropertyName(String columnLabel) {
        final String[] words = columnLabel.toLowerCase().split("_");
        final StringBuilder propertyName = new StringBuilder(words[0]);
        for (int i = 1; i < words.length; i++) {
            propertyName.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
        }
        return propertyName.toString();
    }
}
